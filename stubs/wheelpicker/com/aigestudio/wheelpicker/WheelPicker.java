/*
 * Draws the list as a vertical text wheel that moves by drag, fling or tap. mScrollY is the only
 * scroll state, and the middle item is worked out from it. Touch input starts mScroller, mSettle
 * advances it once per frame, and finishTouchScroll snaps to a whole item, updates the current
 * position and calls the listener.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AigeStudio WheelPicker (not served by the registry): a vertical wheel that shows
 * its data items as text ({@code String.valueOf(item)}), the current one in the middle between two
 * lines. Dragging or flinging scrolls it and it settles on the nearest item; tapping an item above
 * or below the middle scrolls to it. When a user scroll settles on another item,
 * {@link OnWheelChangeListener#onWheelSelected} is called; changes made in code
 * (setData / setSelectedItemPosition) call no listener.
 */
public class WheelPicker extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    /**
     * Fixed in this stub: the visible item count and these colours have no XML attribute or setter
     * here. The library's WheelPicker takes them from its styled attributes.
     */
    private static final int VISIBLE_ITEM_COUNT = 7;
    private static final int TEXT_COLOR = 0xFF999999;
    private static final int SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int INDICATOR_COLOR = 0xFFE5E5E5;

    private List mData = new ArrayList();
    private int mSelectedItemPosition;
    private int mCurrentItemPosition;
    private OnWheelChangeListener mOnWheelChangeListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIndicatorPaint = new Paint();
    private final int mItemHeight;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;

    /** Scroll in pixels: item i is in the middle at {@code i * mItemHeight}. */
    private int mScrollY;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private boolean mTouchScroll;

    /**
     * Only attrs goes on to View. The text size, item spacing and colours are fixed here, and
     * there is no curved or cyclic mode, unlike the library, which reads these from its styled
     * attributes.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mIndicatorPaint.setColor(INDICATOR_COLOR);
        mIndicatorPaint.setStrokeWidth(Math.max(1f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics())));
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics());
        mItemHeight = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent) + space);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public List getData() {
        return mData;
    }

    /** Shows this data (null shows nothing); the positions are clamped to the new size. */
    public void setData(List data) {
        // A null list shows an empty wheel in this stub, unlike the library, which throws a
        // NullPointerException for null data.
        mData = data == null ? new ArrayList() : data;
        int last = Math.max(mData.size() - 1, 0);
        if (mSelectedItemPosition > last || mCurrentItemPosition > last) {
            mSelectedItemPosition = mCurrentItemPosition = last;
        } else {
            mSelectedItemPosition = mCurrentItemPosition;
        }
        stopScroll();
        mScrollY = mCurrentItemPosition * mItemHeight;
        requestLayout();
        invalidate();
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    /** Moves the wheel to this position at once, without calling the listener. */
    public void setSelectedItemPosition(int position) {
        position = Math.max(Math.min(position, mData.size() - 1), 0);
        stopScroll();
        mSelectedItemPosition = position;
        mCurrentItemPosition = position;
        mScrollY = position * mItemHeight;
        invalidate();
    }

    /** The item in the middle of the wheel, as of the last time it settled. */
    public int getCurrentItemPosition() {
        return mCurrentItemPosition;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mOnWheelChangeListener = listener;
    }

    private int maxScroll() {
        return Math.max(mData.size() - 1, 0) * mItemHeight;
    }

    private void stopScroll() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        removeCallbacks(mSettle);
        mTouchScroll = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxTextWidth = 0;
        for (Object item : mData) {
            maxTextWidth = Math.max(maxTextWidth, mPaint.measureText(String.valueOf(item)));
        }
        int width = (int) Math.ceil(maxTextWidth) + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * VISIBLE_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentTop = getPaddingTop();
        int contentBottom = getHeight() - getPaddingBottom();
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centerY = (contentTop + contentBottom) / 2f;
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float baselineOffset = -(metrics.ascent + metrics.descent) / 2f;

        int middle = Math.round((float) mScrollY / mItemHeight);
        int half = (contentBottom - contentTop) / mItemHeight / 2 + 1;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), contentTop, getWidth() - getPaddingRight(), contentBottom);
        for (int i = middle - half; i <= middle + half; i++) {
            if (i < 0 || i >= mData.size()) {
                continue;
            }
            float itemCenter = centerY + i * mItemHeight - mScrollY;
            float distance = Math.abs(itemCenter - centerY) / mItemHeight;
            mPaint.setColor(distance < 0.5f ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            mPaint.setAlpha((int) (255 * Math.max(0.25f, 1f - distance / (half + 1))));
            canvas.drawText(String.valueOf(mData.get(i)), centerX, itemCenter + baselineOffset, mPaint);
        }
        canvas.restore();

        float lineTop = centerY - mItemHeight / 2f;
        float lineBottom = centerY + mItemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), lineTop, getWidth() - getPaddingRight(), lineTop, mIndicatorPaint);
        canvas.drawLine(getPaddingLeft(), lineBottom, getWidth() - getPaddingRight(), lineBottom, mIndicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                stopScroll();
                mDownY = mLastY = event.getY();
                mDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    notifyScrollState(SCROLL_STATE_DRAGGING);
                }
                if (mDragging) {
                    mScrollY = clampScroll(mScrollY - Math.round(y - mLastY));
                    notifyScrolled();
                    invalidate();
                }
                mLastY = y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                int target;
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinimumVelocity) {
                        mScroller.fling(0, mScrollY, 0, -velocity, 0, 0, 0, maxScroll());
                        target = Math.round((float) mScroller.getFinalY() / mItemHeight);
                        mScroller.abortAnimation();
                    } else {
                        target = Math.round((float) mScrollY / mItemHeight);
                    }
                } else {
                    // A tap: the tapped row moves to the middle.
                    float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
                    target = Math.round((float) mScrollY / mItemHeight)
                            + Math.round((event.getY() - centerY) / mItemHeight);
                }
                target = Math.max(0, Math.min(target, mData.size() - 1));
                recycleVelocityTracker();
                mDragging = false;
                scrollToItem(target);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                mDragging = false;
                scrollToItem(Math.max(0, Math.min(Math.round((float) mScrollY / mItemHeight), mData.size() - 1)));
                break;
            default:
                break;
        }
        return true;
    }

    private void scrollToItem(int position) {
        mTouchScroll = true;
        int dy = position * mItemHeight - mScrollY;
        if (dy == 0) {
            finishTouchScroll();
            return;
        }
        notifyScrollState(SCROLL_STATE_SCROLLING);
        mScroller.startScroll(0, mScrollY, 0, dy, Math.min(600, 150 + Math.abs(dy) / 2));
        postOnAnimation(mSettle);
    }

    /** Steps the settle scroll once per frame until it ends. */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (!mTouchScroll) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                mScrollY = clampScroll(mScroller.getCurrY());
                notifyScrolled();
                invalidate();
                postOnAnimation(this);
            } else {
                mScrollY = clampScroll(mScroller.getFinalY());
                finishTouchScroll();
                invalidate();
            }
        }
    };

    private void finishTouchScroll() {
        mTouchScroll = false;
        int position = Math.max(0, Math.min(Math.round((float) mScrollY / mItemHeight), mData.size() - 1));
        mScrollY = position * mItemHeight;
        boolean changed = position != mCurrentItemPosition;
        mCurrentItemPosition = position;
        if (mOnWheelChangeListener != null) {
            if (changed) {
                mOnWheelChangeListener.onWheelSelected(position);
            }
            mOnWheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }

    private int clampScroll(int scrollY) {
        return Math.max(0, Math.min(scrollY, maxScroll()));
    }

    private void notifyScrolled() {
        if (mOnWheelChangeListener != null) {
            mOnWheelChangeListener.onWheelScrolled(mScrollY);
        }
    }

    private void notifyScrollState(int state) {
        if (mOnWheelChangeListener != null) {
            mOnWheelChangeListener.onWheelScrollStateChanged(state);
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
