package com.dueeeke.videoplayer.player;

import android.view.Surface;

/**
 * Stand-in for DKPlayer 3.x's AbstractPlayer: the playback engine a VideoView drives, reporting
 * back through a PlayerEventListener. Failures are reported through onError, not thrown.
 */
public abstract class AbstractPlayer {

    public interface PlayerEventListener {
        void onPrepared();

        void onCompletion();

        void onError();

        void onInfo(int what, int extra);

        void onVideoSizeChanged(int width, int height);
    }

    protected PlayerEventListener mPlayerEventListener;

    public void setPlayerEventListener(PlayerEventListener listener) {
        mPlayerEventListener = listener;
    }

    public abstract void setDataSource(String path);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void reset();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setSurface(Surface surface);
}
