package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.util.PlayerUtils;

/**
 * Stand-in for DKPlayer 3.x's VideoView: plays one url through an AndroidMediaPlayer into a
 * TextureView (kept at the video's aspect ratio), with an optional BaseVideoController laid over
 * it. start() prepares asynchronously and plays once prepared (or resumes a paused video);
 * release() frees the engine and returns to STATE_IDLE. Every play state and player state
 * change goes to the controller first, then to the OnStateChangeListener. Full screen moves the
 * player (picture and controller) onto the activity's decor view and hides the system bars.
 * The type parameter is kept for callers' declarations; this stand-in always plays through
 * AndroidMediaPlayer.
 */
public class VideoView<P extends AbstractPlayer> extends FrameLayout implements AbstractPlayer.PlayerEventListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    /** True while a video is loaded: playing, paused or buffering. */
    public static boolean isLoaded(int playState) {
        return playState == STATE_PLAYING || playState == STATE_PAUSED
                || playState == STATE_BUFFERING || playState == STATE_BUFFERED;
    }

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    /** An OnStateChangeListener with empty callbacks, to override only what is needed. */
    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }

    private static final int FULL_SCREEN_UI_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    protected AbstractPlayer mMediaPlayer;
    protected BaseVideoController mVideoController;
    protected final FrameLayout mPlayerContainer;
    private RenderView mRenderView;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    protected String mUrl;
    protected long mCurrentPosition;
    protected int mCurrentPlayState = STATE_IDLE;
    protected boolean mIsFullScreen;
    private int mVideoWidth;
    private int mVideoHeight;
    private OnStateChangeListener mOnStateChangeListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayerContainer = new FrameLayout(context);
        mPlayerContainer.setBackgroundColor(Color.BLACK);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            mPlayerContainer.removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    /** From idle: prepares the url and plays it once prepared. When paused: resumes. */
    public void start() {
        if (mCurrentPlayState == STATE_IDLE) {
            startPlay();
        } else if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
            setKeepScreenOn(true);
        }
    }

    private void startPlay() {
        mMediaPlayer = new AndroidMediaPlayer(getContext());
        mMediaPlayer.setPlayerEventListener(this);
        addDisplay();
        startPrepare(false);
    }

    private void addDisplay() {
        if (mRenderView == null) {
            mRenderView = new RenderView(getContext());
            mPlayerContainer.addView(mRenderView, 0,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    private void startPrepare(boolean reset) {
        if (reset) {
            mMediaPlayer.reset();
        }
        setPlayerState(mIsFullScreen ? PLAYER_FULL_SCREEN : PLAYER_NORMAL);
        setPlayState(STATE_PREPARING);
        if (TextUtils.isEmpty(mUrl)) {
            onError();
            return;
        }
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        mMediaPlayer.setDataSource(mUrl);
        if (mCurrentPlayState == STATE_PREPARING) {
            mMediaPlayer.prepareAsync();
        }
    }

    /** Prepares the url again and plays it, from the start when resetPosition is true. */
    public void replay(boolean resetPosition) {
        if (resetPosition) {
            mCurrentPosition = 0;
        }
        if (mMediaPlayer == null) {
            startPlay();
        } else {
            addDisplay();
            startPrepare(true);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
            setKeepScreenOn(false);
        }
    }

    /** Frees the engine and the picture; nothing happens when already idle. */
    public void release() {
        if (mCurrentPlayState == STATE_IDLE) {
            return;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView);
            mRenderView = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        mVideoWidth = 0;
        mVideoHeight = 0;
        mCurrentPosition = 0;
        setKeepScreenOn(false);
        setPlayState(STATE_IDLE);
    }

    protected boolean isInPlaybackState() {
        return mMediaPlayer != null
                && mCurrentPlayState != STATE_ERROR
                && mCurrentPlayState != STATE_IDLE
                && mCurrentPlayState != STATE_PREPARING
                && mCurrentPlayState != STATE_PLAYBACK_COMPLETED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
            return mCurrentPosition;
        }
        return 0;
    }

    public void seekTo(long position) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(position);
        }
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /** Moves the player onto the activity's decor view, over everything, without system bars. */
    public void startFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (mIsFullScreen || activity == null) {
            return;
        }
        mIsFullScreen = true;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | FULL_SCREEN_UI_FLAGS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        removeView(mPlayerContainer);
        decorView.addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    /** Puts the player back into this view and shows the system bars again. */
    public void stopFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (!mIsFullScreen || activity == null) {
            return;
        }
        mIsFullScreen = false;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~FULL_SCREEN_UI_FLAGS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decorView.removeView(mPlayerContainer);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_NORMAL);
    }

    /** Back leaves full screen (returning to portrait) and is consumed; otherwise it is not. */
    public boolean onBackPressed() {
        if (!mIsFullScreen) {
            return false;
        }
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        stopFullScreen();
        return true;
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onPlayStateChanged(playState);
        }
    }

    protected void setPlayerState(int playerState) {
        if (mVideoController != null) {
            mVideoController.setPlayerState(playerState);
        }
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onPlayerStateChanged(playerState);
        }
    }

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        if (mCurrentPosition > 0) {
            mMediaPlayer.seekTo(mCurrentPosition);
        }
        mMediaPlayer.start();
        setPlayState(STATE_PLAYING);
        setKeepScreenOn(true);
    }

    @Override
    public void onCompletion() {
        mCurrentPosition = 0;
        setKeepScreenOn(false);
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public void onError() {
        setKeepScreenOn(false);
        setPlayState(STATE_ERROR);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlayState(STATE_BUFFERED);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        if (mRenderView != null) {
            mRenderView.requestLayout();
        }
    }

    /**
     * The picture: sized to the video's aspect ratio inside the space given, and keeping its
     * SurfaceTexture when it leaves the window (full screen moves it), so the engine keeps
     * drawing into the same surface.
     */
    private class RenderView extends TextureView implements TextureView.SurfaceTextureListener {

        RenderView(Context context) {
            super(context);
            setSurfaceTextureListener(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
                if ((long) mVideoWidth * height > (long) width * mVideoHeight) {
                    height = (int) ((long) width * mVideoHeight / mVideoWidth);
                } else {
                    width = (int) ((long) height * mVideoWidth / mVideoHeight);
                }
            }
            setMeasuredDimension(width, height);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            if (mSurfaceTexture != null) {
                setSurfaceTexture(mSurfaceTexture);
            } else {
                mSurfaceTexture = surfaceTexture;
                mSurface = new Surface(surfaceTexture);
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(mSurface);
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }
}
