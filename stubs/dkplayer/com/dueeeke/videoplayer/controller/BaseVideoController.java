package com.dueeeke.videoplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for DKPlayer 3.x's BaseVideoController: the layer over a VideoView's picture that
 * holds the IControlComponents and passes them the player's states and, every second while
 * playing, its progress. A tap while a video is loaded shows the components (they hide again
 * after 4 s). Private components (addControlComponent(c, true)) live elsewhere in the view tree:
 * they get the callbacks but are not added here, and are dropped when the player goes idle.
 * With orientation enabled, turning the device to landscape while playing goes full screen and
 * turning it back to portrait leaves full screen.
 */
public abstract class BaseVideoController extends FrameLayout {

    private static final int DEFAULT_TIMEOUT = 4000;

    protected VideoView<?> mPlayer;
    private final LinkedHashMap<IControlComponent, Boolean> mControlComponents = new LinkedHashMap<>();
    private boolean mShowing;
    private boolean mEnableOrientation;
    private int mLastOrientation = -1;
    private final OrientationEventListener mOrientationListener;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null) {
                return;
            }
            int position = (int) mPlayer.getCurrentPosition();
            int duration = (int) mPlayer.getDuration();
            for (IControlComponent component : components()) {
                component.setProgress(duration, position);
            }
            if (mPlayer.isPlaying()) {
                postDelayed(this, 1000 - position % 1000);
            }
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShowState();
            }
        });
        mOrientationListener = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                onDeviceOrientationChanged(orientation);
            }
        };
    }

    /** Called by VideoView.setVideoController. */
    public void setMediaPlayer(VideoView<?> player) {
        mPlayer = player;
    }

    public VideoView<?> getPlayer() {
        return mPlayer;
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            addControlComponent(component, false);
        }
    }

    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        if (component == null) {
            return;
        }
        mControlComponents.put(component, isPrivate);
        component.attach(this);
        View view = component.getView();
        if (view != null && !isPrivate && view.getParent() == null) {
            addView(view, 0);
        }
    }

    private ArrayList<IControlComponent> components() {
        return new ArrayList<>(mControlComponents.keySet());
    }

    /** Called by the VideoView on each play state change. */
    public void setPlayState(int playState) {
        for (IControlComponent component : components()) {
            component.onPlayStateChanged(playState);
        }
        onPlayStateChanged(playState);
        switch (playState) {
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_BUFFERED:
                removeCallbacks(mShowProgress);
                post(mShowProgress);
                break;
            case VideoView.STATE_IDLE:
                removeCallbacks(mShowProgress);
                removeCallbacks(mFadeOut);
                mShowing = false;
                for (Map.Entry<IControlComponent, Boolean> entry : new ArrayList<>(mControlComponents.entrySet())) {
                    if (entry.getValue()) {
                        mControlComponents.remove(entry.getKey());
                    }
                }
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_ERROR:
                removeCallbacks(mShowProgress);
                hide();
                break;
            default:
                break;
        }
    }

    /** Called by the VideoView on each player state (normal / full screen) change. */
    public void setPlayerState(int playerState) {
        for (IControlComponent component : components()) {
            component.onPlayerStateChanged(playerState);
        }
    }

    /** Hook for subclasses, called after the components got the play state. */
    protected void onPlayStateChanged(int playState) {
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        mShowing = true;
        for (IControlComponent component : components()) {
            component.onVisibilityChanged(true);
        }
        startFadeOut();
    }

    public void hide() {
        removeCallbacks(mFadeOut);
        if (!mShowing) {
            return;
        }
        mShowing = false;
        for (IControlComponent component : components()) {
            component.onVisibilityChanged(false);
        }
    }

    /** Shows or hides the components; only while a video is loaded (playing, paused, buffering). */
    public void toggleShowState() {
        if (mShowing) {
            hide();
        } else if (isInPlaybackState()) {
            show();
        }
    }

    private boolean isInPlaybackState() {
        return mPlayer != null && VideoView.isLoaded(mPlayer.getCurrentPlayState());
    }

    /** Hides the components after the timeout. */
    public void startFadeOut() {
        removeCallbacks(mFadeOut);
        postDelayed(mFadeOut, DEFAULT_TIMEOUT);
    }

    /** Keeps the components shown (e.g. while the user drags the seek bar). */
    public void stopFadeOut() {
        removeCallbacks(mFadeOut);
    }

    public void togglePlay() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    /** Enters full screen in landscape, or leaves it back to portrait. */
    public void toggleFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null || mPlayer == null) {
            return;
        }
        if (mPlayer.isFullScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mPlayer.stopFullScreen();
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mPlayer.startFullScreen();
        }
    }

    /** Whether turning the device switches full screen (see the class comment). */
    public void setEnableOrientation(boolean enableOrientation) {
        mEnableOrientation = enableOrientation;
        if (enableOrientation && isAttachedToWindow()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    private void onDeviceOrientationChanged(int orientation) {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (!mEnableOrientation || mPlayer == null || activity == null
                || orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int bucket;
        if (orientation >= 340 || orientation <= 20) {
            bucket = 0;
        } else if (orientation >= 260 && orientation <= 280) {
            bucket = 270;
        } else if (orientation >= 70 && orientation <= 90) {
            bucket = 90;
        } else {
            return;
        }
        if (bucket == mLastOrientation) {
            return;
        }
        mLastOrientation = bucket;
        if (bucket == 0) {
            if (mPlayer.isFullScreen()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mPlayer.stopFullScreen();
            }
        } else if (mPlayer.isPlaying() || mPlayer.isFullScreen()) {
            activity.setRequestedOrientation(bucket == 270
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            mPlayer.startFullScreen();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEnableOrientation) {
            mOrientationListener.enable();
        }
        // Full screen moves this view between parents; progress resumes where it stopped.
        if (mPlayer != null && mPlayer.isPlaying()) {
            post(mShowProgress);
        }
        if (mShowing) {
            startFadeOut();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mOrientationListener.disable();
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
    }
}
