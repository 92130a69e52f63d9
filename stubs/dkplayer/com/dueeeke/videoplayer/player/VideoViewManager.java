package com.dueeeke.videoplayer.player;

import java.util.HashMap;

/**
 * Stand-in for DKPlayer 3.x's VideoViewManager: a process-wide register of VideoViews by tag,
 * so a screen can release its player or hand it the back key without holding it.
 */
public class VideoViewManager {

    private static VideoViewManager sInstance;

    private final HashMap<String, VideoView<?>> mVideoViews = new HashMap<>();

    private VideoViewManager() {
    }

    public static VideoViewManager instance() {
        if (sInstance == null) {
            sInstance = new VideoViewManager();
        }
        return sInstance;
    }

    /** Registers videoView under tag; a different VideoView already there is released. */
    public void add(VideoView<?> videoView, String tag) {
        VideoView<?> old = mVideoViews.get(tag);
        if (old != null && old != videoView) {
            old.release();
        }
        mVideoViews.put(tag, videoView);
    }

    /** Releases the VideoView registered under tag and forgets it. */
    public void releaseByTag(String tag) {
        VideoView<?> videoView = mVideoViews.remove(tag);
        if (videoView != null) {
            videoView.release();
        }
    }

    /** Gives the back key to the VideoView under tag; true when it consumed it. */
    public boolean onBackPress(String tag) {
        VideoView<?> videoView = mVideoViews.get(tag);
        return videoView != null && videoView.onBackPressed();
    }
}
