/*
 * A toggle control that inflates its own layout, flips a shown flag on each click and swaps an
 * icon and label to match. A click changes the flag only when a listener is set, and that listener
 * is told the new value. setShow changes the flag without telling the listener.
 */
package com.talleto.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talleto.app.R;

public class NewsHideShowView extends RelativeLayout {

    private boolean isShow = false;
    private View inflate;
    private NewsHideViewListener listener;

    public NewsHideShowView(Context context) {
        this(context,null);
    }

    public NewsHideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With this view as the root, inflate attaches the layout and returns this view, so the
        // click listener and perfromClick act on the whole control.
        inflate = LayoutInflater.from(context).inflate(R.layout.view_main_news_hide_show, this);
        inflate.setOnClickListener(view -> {
            if (listener != null) {
                isShow = !isShow;
                listener.onClick(isShow);
            }
            // Runs even without a listener, so the icon and label are redrawn from the unchanged
            // flag.
            changeState();
        });
    }

    private void changeState() {
        TextView contentText = findViewById(R.id.mContentTv);
        ImageView iconView = findViewById(R.id.mHideIv);
        if (!isShow) {
            iconView.setImageResource(R.drawable.ic_quick_news_item_show);
            contentText.setText("展开");
        } else {
            iconView.setImageResource(R.drawable.ic_quick_news_item_hide);
            contentText.setText("收起");
        }
    }

    public void setListener(NewsHideViewListener listener) {
        this.listener = listener;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
        changeState();
    }

    /**
     * Goes through the same click path as a user tap, including the listener call.
     */
    public void perfromClick() {
        if (inflate != null) {
            inflate.performClick();
        }
    }

    public interface NewsHideViewListener {
        void onClick(boolean isShow);
    }

}
