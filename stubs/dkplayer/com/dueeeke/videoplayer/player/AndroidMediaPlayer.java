package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

/**
 * Stand-in for DKPlayer 3.x's AndroidMediaPlayer: an AbstractPlayer over the platform's
 * android.media.MediaPlayer.
 */
public class AndroidMediaPlayer extends AbstractPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "AndroidMediaPlayer";

    private final Context mAppContext;
    private final MediaPlayer mMediaPlayer = new MediaPlayer();

    public AndroidMediaPlayer(Context context) {
        mAppContext = context.getApplicationContext();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
    }

    @Override
    public void setDataSource(String path) {
        try {
            mMediaPlayer.setDataSource(mAppContext, Uri.parse(path));
        } catch (Exception e) {
            reportError(e);
        }
    }

    @Override
    public void prepareAsync() {
        try {
            mMediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            reportError(e);
        }
    }

    @Override
    public void start() {
        try {
            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            reportError(e);
        }
    }

    @Override
    public void pause() {
        try {
            mMediaPlayer.pause();
        } catch (IllegalStateException e) {
            reportError(e);
        }
    }

    @Override
    public void reset() {
        mMediaPlayer.reset();
    }

    @Override
    public void release() {
        mMediaPlayer.setOnPreparedListener(null);
        mMediaPlayer.setOnCompletionListener(null);
        mMediaPlayer.setOnErrorListener(null);
        mMediaPlayer.setOnInfoListener(null);
        mMediaPlayer.setOnVideoSizeChangedListener(null);
        mMediaPlayer.release();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        try {
            mMediaPlayer.seekTo((int) time);
        } catch (IllegalStateException e) {
            reportError(e);
        }
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            mMediaPlayer.setSurface(surface);
        } catch (IllegalStateException e) {
            reportError(e);
        }
    }

    private void reportError(Exception e) {
        Log.e(TAG, "media player failed", e);
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "media player error " + what + "/" + extra);
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onError();
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onInfo(what, extra);
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onVideoSizeChanged(width, height);
        }
    }
}
