package com.dueeeke.videoplayer.controller;

import android.view.View;

/**
 * Stand-in for DKPlayer 3.x's IControlComponent: one part of a video controller's UI. It is
 * attached to its BaseVideoController (which gives access to the player) and is told of the
 * controller's show/hide, of play states (VideoView.STATE_*), player states
 * (VideoView.PLAYER_*) and, while playing, of the progress in milliseconds.
 */
public interface IControlComponent {

    void attach(BaseVideoController controller);

    /** The view the controller lays over the picture, or null. */
    View getView();

    void onVisibilityChanged(boolean isVisible);

    void onPlayStateChanged(int playState);

    void onPlayerStateChanged(int playerState);

    void setProgress(int duration, int position);
}
