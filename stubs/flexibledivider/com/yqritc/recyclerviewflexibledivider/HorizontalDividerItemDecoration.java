package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for RecyclerView-FlexibleDivider (not served by the registry): a divider below each row
 * of a vertical list, spanning the list width less the left/right margin. Built with
 * {@link Builder}; with neither color nor drawable it uses the theme's android:listDivider.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private final int mMarginLeft;
    private final int mMarginRight;

    private HorizontalDividerItemDecoration(Builder builder) {
        super(builder.color, builder.drawableProvider, builder.size,
                builder.visibilityProvider, builder.showLastDivider);
        mMarginLeft = builder.marginLeft;
        mMarginRight = builder.marginRight;
    }

    @Override
    int getDividerSize(int position, RecyclerView parent) {
        if (mSize >= 0) {
            return mSize;
        }
        if (mColor != null) {
            return DEFAULT_SIZE;
        }
        Drawable drawable = mDrawableProvider.drawableProvider(position, parent);
        return drawable == null ? 0 : Math.max(drawable.getIntrinsicHeight(), 0);
    }

    @Override
    Rect getDividerBound(int position, RecyclerView parent, View child) {
        Rect bounds = new Rect();
        int translationX = (int) child.getTranslationX();
        int translationY = (int) child.getTranslationY();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        bounds.left = parent.getPaddingLeft() + mMarginLeft + translationX;
        bounds.right = parent.getWidth() - parent.getPaddingRight() - mMarginRight + translationX;
        int size = getDividerSize(position, parent);
        boolean reverse = isReverseLayout(parent);
        if (mColor == null) {
            if (reverse) {
                bounds.bottom = child.getTop() - params.topMargin + translationY;
                bounds.top = bounds.bottom - size;
            } else {
                bounds.top = child.getBottom() + params.bottomMargin + translationY;
                bounds.bottom = bounds.top + size;
            }
        } else {
            // A line is drawn along its center, half the stroke either side.
            int half = size / 2;
            if (reverse) {
                bounds.top = child.getTop() - params.topMargin - half + translationY;
            } else {
                bounds.top = child.getBottom() + params.bottomMargin + half + translationY;
            }
            bounds.bottom = bounds.top;
        }
        return bounds;
    }

    @Override
    void setItemOffsets(Rect outRect, int position, RecyclerView parent) {
        int size = getDividerSize(position, parent);
        if (isReverseLayout(parent)) {
            outRect.set(0, size, 0, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    public static class Builder {
        private final Context context;
        private Integer color;
        private DrawableProvider drawableProvider;
        private int size = -1;
        private int marginLeft;
        private int marginRight;
        private VisibilityProvider visibilityProvider = new VisibilityProvider() {
            @Override
            public boolean shouldHideDivider(int position, RecyclerView parent) {
                return false;
            }
        };
        private boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(@ColorInt int color) {
            this.color = color;
            return this;
        }

        public Builder colorResId(@ColorRes int colorId) {
            return color(ContextCompat.getColor(context, colorId));
        }

        public Builder drawable(@DrawableRes int id) {
            final Drawable drawable = ContextCompat.getDrawable(context, id);
            return drawableProvider(new DrawableProvider() {
                @Override
                public Drawable drawableProvider(int position, RecyclerView parent) {
                    return drawable;
                }
            });
        }

        public Builder drawableProvider(DrawableProvider provider) {
            this.drawableProvider = provider;
            return this;
        }

        /** Divider thickness in pixels. */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        /** Left and right margin in pixels. */
        public Builder margin(int margin) {
            // The library's Builder also offers a margin overload with separate left and right
            // values, and resource-based margins; this stub has only this single value for both
            // sides.
            this.marginLeft = margin;
            this.marginRight = margin;
            return this;
        }

        public Builder visibilityProvider(VisibilityProvider provider) {
            this.visibilityProvider = provider;
            return this;
        }

        public Builder showLastDivider() {
            this.showLastDivider = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            if (color == null && drawableProvider == null) {
                TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
                final Drawable divider = a.getDrawable(0);
                a.recycle();
                drawableProvider = new DrawableProvider() {
                    @Override
                    public Drawable drawableProvider(int position, RecyclerView parent) {
                        return divider;
                    }
                };
            }
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
