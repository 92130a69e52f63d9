package com.yqritc.recyclerviewflexibledivider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for RecyclerView-FlexibleDivider (not served by the registry): an item decoration that
 * draws a divider after each row, either a drawable or a line of a color, and reserves room for it.
 * The divider of the last row is left out unless showLastDivider was asked for, and rows the
 * visibility provider hides get none.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /** Default line thickness in pixels when a color is given without a size. */
    static final int DEFAULT_SIZE = 2;

    public interface DrawableProvider {
        Drawable drawableProvider(int position, RecyclerView parent);
    }

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    /** Colored line when set; otherwise the drawable provider draws. */
    final Integer mColor;
    final DrawableProvider mDrawableProvider;
    /** Divider thickness in pixels, or -1 to use the drawable's intrinsic size. */
    final int mSize;
    final VisibilityProvider mVisibilityProvider;
    final boolean mShowLastDivider;
    private final Paint mPaint = new Paint();

    FlexibleDividerDecoration(Integer color, DrawableProvider drawableProvider, int size,
                              VisibilityProvider visibilityProvider, boolean showLastDivider) {
        mColor = color;
        mDrawableProvider = drawableProvider;
        mSize = size;
        mVisibilityProvider = visibilityProvider;
        mShowLastDivider = showLastDivider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        int lastChildPosition = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position < lastChildPosition) {
                // Views being animated away keep no divider.
                continue;
            }
            lastChildPosition = position;
            if (!shouldDraw(position, itemCount, parent)) {
                continue;
            }
            Rect bounds = getDividerBound(position, parent, child);
            if (mColor != null) {
                mPaint.setColor(mColor);
                mPaint.setStrokeWidth(getDividerSize(position, parent));
                c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, mPaint);
            } else {
                Drawable drawable = mDrawableProvider.drawableProvider(position, parent);
                if (drawable != null) {
                    drawable.setBounds(bounds);
                    drawable.draw(c);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (!shouldDraw(position, adapter.getItemCount(), parent)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        setItemOffsets(outRect, position, parent);
    }

    private boolean shouldDraw(int position, int itemCount, RecyclerView parent) {
        if (!mShowLastDivider && position >= itemCount - 1) {
            return false;
        }
        return !mVisibilityProvider.shouldHideDivider(position, parent);
    }

    static boolean isReverseLayout(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof LinearLayoutManager && ((LinearLayoutManager) manager).getReverseLayout();
    }

    abstract int getDividerSize(int position, RecyclerView parent);

    abstract Rect getDividerBound(int position, RecyclerView parent, View child);

    abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);
}
