/*
 * Tracks a virtual border that a vertical drag moves between a top of 0 and a bottom set in init,
 * and reports it to an OnNewsFrameSlideListener as an offset together with a scroll state; the
 * layout never scrolls its own content. onInterceptTouchEvent uses the current state to decide
 * whether a gesture is taken from the children. onTouchEvent passes moves to handleActionMove and
 * the release to handleActionUp, which starts a Scroller; computeScroll turns that Scroller's
 * frames into further border values. The border, the state and the last raw Y are shared by all
 * these calls, and mYDown and mYLastMove are set only when onInterceptTouchEvent sees a down
 * event.
 */
package com.talleto.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.talleto.app.utils.AppUtil;

public class NewsFrameLayout extends FrameLayout {

    public static final String TAG = "NewsFrameLayout";

    /**
     * The states as this class sets them are: IDLE when the border rests at the bottom (offset 1),
     * SETTLING when it rests at the top (offset 0), and DRAGGING anywhere between.
     * ONLY_SHOW_DETAIL comes only from outside, through onlyShowDetail or setScrollState.
     */
    public static final int SCROLL_STATE_IDLE = 0x00;
    public static final int SCROLL_STATE_DRAGGING = 0x01;
    public static final int SCROLL_STATE_SETTLING = 0x02;
    public static final int SCROLL_STATE_ONLY_SHOW_DETAIL = 0x03;

    /**
     * Called on every drag step and every animation frame with the border divided by the bottom
     * position, so 0 at the top and 1 at the bottom, and the state that was just chosen.
     */
    public interface OnNewsFrameSlideListener {
        void onScroll(float slideOffset, int scrollState);
    }

    /* 用于记录当前的滚动状态 */
    private int mScrollState = SCROLL_STATE_IDLE;
    /* 上边线的位置 */
    private int mTopBorder = 0;
    /* 下边线的位置 */
    private int mBottomBorder = 0;

    /* 当前的边位置 */
    private int mCurrentBorder = 0;

    /**
     * Animates only the border value: computeScroll reads its Y, and nothing applies that Y to
     * this view's scroll position.
     */
    private Scroller mScroller;
    /* 触发移动事件的最短距离 */
    private int mTouchSlop;
    /**
     * Raw Y of the latest down event, used only to tell which way a move goes while SETTLING.
     */
    private float mYDown;
    private float mYCurrent;
    /**
     * Raw Y of the previous move; each move adds the difference to the border, so a stale value
     * would make the border jump.
     */
    private float mYLastMove;

    /* 判断快速滑动 */
    private VelocityTracker mVelocityTracker;
    /**
     * Fling threshold in pixels per second, because the tracker's velocity is computed over 1000
     * ms.
     */
    private int mMinYVelocity = 0;

    private OnNewsFrameSlideListener mOnSlideListener;

    public NewsFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NewsFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(@NonNull final Context context) {
        // Being clickable makes super.onTouchEvent return true, so once this layout takes a
        // gesture it keeps receiving the gesture's move and up events.
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        mBottomBorder = AppUtil.INSTANCE.dp2px(context, 300f);
        // The border starts at the bottom, which matches offset 1 and the initial IDLE state.
        mCurrentBorder = mBottomBorder;
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        mScroller = new Scroller(context);
        mVelocityTracker = VelocityTracker.obtain();
        mMinYVelocity = AppUtil.INSTANCE.dp2px(context,50f);
    }

    public void setScrollState(final int scrollState) {
        this.mScrollState = scrollState;
    }

    public OnNewsFrameSlideListener getOnScrollListener() {
        return mOnSlideListener;
    }

    public void setOnSlideListener(OnNewsFrameSlideListener mOnSlideListener) {
        this.mOnSlideListener = mOnSlideListener;
    }

    /**
     * A down event stops any running animation and records its start point, and then the state
     * decides. IDLE and DRAGGING take every event from the children, and ONLY_SHOW_DETAIL leaves
     * all of them to the children. SETTLING takes the gesture only once a move lies below the down
     * point: a down at 400 and a move at 420 give +20 and are taken, while a move at 380 is left
     * to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN :
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                mYDown = ev.getRawY();
                mYLastMove = mYDown;
                break;

            default:
                break;
        }

        switch (mScrollState) {
            case SCROLL_STATE_IDLE:
                 return true;
            case SCROLL_STATE_DRAGGING:
                 return true;
            case SCROLL_STATE_SETTLING:
                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    mYCurrent = ev.getRawY();
                    float yDirection = mYCurrent - mYDown;
                    // Updating the last move here makes the first move this layout handles measure
                    // from this point, not from the down point.
                    mYLastMove = mYCurrent;
                    if (yDirection > 0) {
                        return true;
                    }
                }
                return false;
            case SCROLL_STATE_ONLY_SHOW_DETAIL:
                return false;
            default:
                break;
        }

        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every event goes to the tracker, so the velocity computed at ACTION_UP covers the
        // gesture. A tracker given back on detach is obtained again.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN :
                handleActionDown(event);
                break;
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
                handleActionUp(event);
                break;
            case MotionEvent.ACTION_MOVE :
                handleActionMove(event);
                break;
            default:break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Adds the raw-Y change since the previous move to the border and clamps it. With a bottom of
     * 600, a border of 600 and a finger moving up by 150, the border becomes 450, the state
     * DRAGGING and the offset 0.75. Moving past 0 clamps to 0 with SETTLING and offset 0; moving
     * past 600 clamps to 600 with IDLE and offset 1.
     */
    private void handleActionMove(MotionEvent event) {

        this.mYCurrent = event.getRawY();
        float yDirection = mYCurrent - mYLastMove;
        mYLastMove = mYCurrent;

        this.mCurrentBorder = (int) (mCurrentBorder + yDirection);

        float offset;

        if (mCurrentBorder < mTopBorder) {
            mCurrentBorder = mTopBorder;
            this.mScrollState = SCROLL_STATE_SETTLING;
            offset = 0;
        } else if (mCurrentBorder > mBottomBorder) {
            mCurrentBorder = mBottomBorder;
            this.mScrollState = SCROLL_STATE_IDLE;
            offset = 1;
        } else {
            this.mScrollState = SCROLL_STATE_DRAGGING;
            offset = (float)mCurrentBorder/(float)mBottomBorder;
        }
        callOnScrollListener(offset, mScrollState);
    }

    private void handleActionDown(MotionEvent event) {

    }

    /**
     * Runs on up and on cancel. A release faster than mMinYVelocity flings within 400 ms toward
     * the side it points to, with negative meaning upward toward the top. A slower release settles
     * within 1000 ms on the nearer side, split at half the bottom: with a bottom of 600 and a
     * border of 250, 250 < 300, so the border animates by -250 to 0.
     */
    private void handleActionUp(MotionEvent event) {
        mVelocityTracker.computeCurrentVelocity(1000);
        float yVelocity = mVelocityTracker.getYVelocity();
        if (Math.abs(yVelocity) > mMinYVelocity) {
            if (yVelocity < 0) {//极快向上滑动
                mScroller.startScroll(0, mCurrentBorder, 0, mTopBorder - mCurrentBorder, 400);
            } else {
                mScroller.startScroll(0, mCurrentBorder, 0, mBottomBorder - mCurrentBorder, 400);
            }
        } else {
            if (mCurrentBorder < (mBottomBorder/2)) {
                mScroller.startScroll(0, mCurrentBorder, 0, mTopBorder - mCurrentBorder, 1000);
            } else {
                mScroller.startScroll(0, mCurrentBorder, 0, mBottomBorder - mCurrentBorder, 1000);
            }
        }
        // Requests a redraw so that computeScroll starts pulling animation frames.
        invalidate();
    }

    private void callOnScrollListener(final float offset, int scrollState){
        if (mOnSlideListener != null) {
            mOnSlideListener.onScroll(offset, scrollState);
        }
    }

    /**
     * While the Scroller runs, each frame takes its current Y as the border and reports it with
     * the same state mapping as a drag. The exact equality checks can match because the Scroller
     * finishes on its target value. postInvalidate asks for the next frame until
     * computeScrollOffset returns false.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mCurrentBorder = mScroller.getCurrY();
            float offset;
            if (mCurrentBorder == mTopBorder) {
                 mScrollState = NewsFrameLayout.SCROLL_STATE_SETTLING;
                offset = 0;
            } else if (mCurrentBorder == mBottomBorder) {
                mScrollState = NewsFrameLayout.SCROLL_STATE_IDLE;
                offset = 1;
            } else {
                mScrollState = NewsFrameLayout.SCROLL_STATE_DRAGGING;
                offset = (float)mCurrentBorder/(float)mBottomBorder;
            }
            callOnScrollListener(offset, mScrollState);
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Gives back the tracker obtained in init or on the next touch.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Makes onInterceptTouchEvent pass every event to the children; a later drag step or animation
     * frame that reaches this layout sets the state again.
     */
    public void onlyShowDetail() {
        setScrollState(SCROLL_STATE_ONLY_SHOW_DETAIL);
    }
}
