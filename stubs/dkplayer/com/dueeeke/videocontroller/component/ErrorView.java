package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * Stand-in for DKPlayer 3.x's ErrorView: covers the player when playback fails, with a retry
 * button that prepares the video again from where it was.
 */
public class ErrorView extends LinearLayout implements IControlComponent {

    private BaseVideoController mController;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        // Taps on the cover must not reach the controller underneath.
        setClickable(true);

        ImageView alert = new ImageView(context);
        alert.setImageResource(android.R.drawable.ic_dialog_alert);
        addView(alert, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        int size = (int) (48 * getResources().getDisplayMetrics().density);
        ImageView retry = new ImageView(context);
        retry.setImageResource(android.R.drawable.ic_menu_rotate);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (mController != null && mController.getPlayer() != null) {
                    mController.getPlayer().replay(false);
                }
            }
        });
        addView(retry, new LayoutParams(size, size));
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
        if (playState == VideoView.STATE_ERROR) {
            bringToFront();
            setVisibility(VISIBLE);
        } else {
            // Any state other than error hides the cover here, while DKPlayer's ErrorView hides it
            // only on STATE_IDLE.
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
