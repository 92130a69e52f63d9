/*
 * Shows a list of Channel entries as a three-column grid in a focusable popup, with the entry at a
 * chosen position highlighted and not clickable. Callers pass the list to setChannels and then
 * call showCategoryView, which records the position, hands the list to the adapter and shows the
 * popup. The adapter reads that position and the list back from the outer instance when it binds
 * each cell. Tapping any other cell reports its Channel to the OnColumnClickListener, if one is
 * set, and dismisses the popup; the close icon also dismisses it.
 */
package com.talleto.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talleto.app.R;
import com.talleto.app.factory.model.api.Channel;

import java.util.ArrayList;
import java.util.List;

public class CategoryPopupWindow extends PopupWindow {

    /**
     * Set by setChannels and read by the adapter on each bind; the same list object also becomes
     * the adapter's data.
     */
    private ArrayList<Channel> channels;

    private ImageView mCloseIv;
    private RecyclerView mListRv;
    private Adapter adapter;

    /**
     * Index into channels of the entry drawn as current; only showCategoryView writes it, after
     * its bounds check.
     */
    private int mPosition;
    private OnColumnClickListener onColumnClickListener;

    public CategoryPopupWindow(Context context) {
        this(context, null);
    }

    public CategoryPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Touches outside do not dismiss the popup, so it closes through the close icon, a cell
        // tap or a dismiss() call.
        setOutsideTouchable(false);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        init(context);
    }

    private void init(Context context) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.view_home_category_popup, null);

        mListRv = contentView.findViewById(R.id.mListRv);
        mCloseIv = contentView.findViewById(R.id.mCloseIv);

        mCloseIv.setOnClickListener(view -> dismiss());

        // Starts with no data; showCategoryView supplies the list each time the popup opens.
        adapter = new Adapter(null);

        mListRv.setLayoutManager(new GridLayoutManager(context, 3));
        mListRv.setAdapter(adapter);

        setContentView(contentView);
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    public void showCategoryView(int position, View anchor) {

        // With no list, or a position past its end, the popup is not shown at all; with 5
        // channels, position 5 returns here while position 4 is shown.
        if (channels == null || channels.size() <= position) {
            return;
        }

        mPosition = position;

        // Rebinding on every show makes the highlight follow the new mPosition even when the list
        // is unchanged.
        adapter.setNewData(channels);
        adapter.notifyDataSetChanged();
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    public void setOnColumnClickListener(OnColumnClickListener onColumnClickListener) {
        this.onColumnClickListener = onColumnClickListener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            parent.getGlobalVisibleRect(visibleFrame);
            // on API 24+ the popup is sized to the full screen
            setWidth(parent.getResources().getDisplayMetrics().widthPixels);
            setHeight(parent.getResources().getDisplayMetrics().heightPixels);
        }
        super.showAtLocation(parent, gravity, x, y);
    }


    class Adapter extends BaseQuickAdapter<Channel, BaseViewHolder> {

        public Adapter(@Nullable List<Channel> data) {
            super(R.layout.item_home_category_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Channel item) {
            TextView mNameTv = helper.getView(R.id.mNameTv);
            mNameTv.setText(item.getName());

            // Matching is by reference, so only the exact object at mPosition is highlighted; an
            // equal but separate Channel instance counts as another entry. The listener is cleared
            // because recycled cell views could still hold one from an earlier bind.
            if (channels.get(mPosition) != null && channels.get(mPosition) == item) {
                mNameTv.setTextColor(Color.parseColor("#E59436"));
                mNameTv.setOnClickListener(null);
            } else {
                mNameTv.setTextColor(Color.parseColor("#161616"));
                // The callback runs before dismiss, so it sees the popup still showing.
                mNameTv.setOnClickListener(v -> {
                    if (onColumnClickListener != null) {
                        onColumnClickListener.onColumnClick(item);
                    }
                    dismiss();
                });
            }
        }
    }

    public interface OnColumnClickListener {
        void onColumnClick(Channel channel);
    }
}
