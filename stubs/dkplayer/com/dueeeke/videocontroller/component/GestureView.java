package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

/**
 * Stand-in for DKPlayer 3.x's GestureView: touch gestures on the picture while a video is
 * loaded. A tap shows or hides the controls, a double tap plays or pauses, and a horizontal drag
 * seeks (a full width is two minutes), showing the target time in the centre until release.
 */
public class GestureView extends FrameLayout implements IControlComponent {

    private static final int FULL_WIDTH_SEEK_MS = 120000;

    private final TextView mSeekText;
    private final GestureDetector mGestureDetector;
    private BaseVideoController mController;
    private boolean mEnabled;
    private boolean mSeeking;
    private long mSeekStartPosition;
    private long mSeekPosition;

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mSeekText = new TextView(context);
        mSeekText.setTextColor(Color.WHITE);
        mSeekText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mSeekText.setBackgroundColor(0x99000000);
        mSeekText.setPadding(padding, padding, padding, padding);
        mSeekText.setVisibility(GONE);
        addView(mSeekText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mController.toggleShowState();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mController.togglePlay();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1 == null) {
                    return false;
                }
                float deltaX = e2.getX() - e1.getX();
                if (!mSeeking) {
                    // Only horizontal drags do anything here. DKPlayer's gesture controller also
                    // turns vertical drags into brightness changes on the left half and volume
                    // changes on the right.
                    if (Math.abs(deltaX) <= Math.abs(e2.getY() - e1.getY())) {
                        return false;
                    }
                    mSeeking = true;
                    mSeekStartPosition = mController.getPlayer().getCurrentPosition();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                long duration = mController.getPlayer().getDuration();
                long position = mSeekStartPosition + (long) (deltaX / getWidth() * FULL_WIDTH_SEEK_MS);
                mSeekPosition = Math.max(0, Math.min(duration, position));
                mSeekText.setText(PlayerUtils.stringForTime((int) mSeekPosition) + " / "
                        + PlayerUtils.stringForTime((int) duration));
                mSeekText.setVisibility(VISIBLE);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled || mController == null || mController.getPlayer() == null) {
            return false;
        }
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSeeking) {
            mSeeking = false;
            mSeekText.setVisibility(GONE);
            if (action == MotionEvent.ACTION_UP) {
                mController.getPlayer().seekTo(mSeekPosition);
            }
        }
        return handled;
    }

    @Override
    public void attach(BaseVideoController controller) {
        mController = controller;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mEnabled = VideoView.isLoaded(playState);
        if (!mEnabled) {
            mSeeking = false;
            mSeekText.setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
