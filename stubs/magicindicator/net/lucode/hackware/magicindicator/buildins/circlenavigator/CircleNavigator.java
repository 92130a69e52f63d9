package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Stand-in for MagicIndicator's CircleNavigator: a centred row of circleCount outlined circles in
 * circleColor; a filled circle marks the current page and slides between circles as the pager
 * scrolls.
 */
public class CircleNavigator extends View implements IPagerNavigator {

    private int mCircleCount;
    private int mCircleColor;
    private final float mRadius;
    private final float mStrokeWidth;
    private final float mSpacing;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentIndex;
    private float mPositionOffset;

    /**
     * Unlike the library's navigator, this stub has no touch handling and no circle-click
     * listener.
     */
    public CircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mStrokeWidth = density;
        // Radius, stroke width and spacing stay fixed at 3, 1 and 8 dp in this stub, while the
        // library's CircleNavigator has setters for each of them.
        mSpacing = 8 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mCircleCount * (2 * mRadius + mStrokeWidth) + Math.max(0, mCircleCount - 1) * mSpacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius + 2 * mStrokeWidth) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCircleCount <= 0) {
            return;
        }
        float step = 2 * mRadius + mStrokeWidth + mSpacing;
        float rowWidth = mCircleCount * (2 * mRadius + mStrokeWidth) + (mCircleCount - 1) * mSpacing;
        float firstX = (getWidth() - rowWidth) / 2 + mRadius + mStrokeWidth / 2;
        float y = getHeight() / 2f;

        mPaint.setColor(mCircleColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        for (int i = 0; i < mCircleCount; i++) {
            canvas.drawCircle(firstX + i * step, y, mRadius, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        float currentX = firstX + (Math.min(mCurrentIndex, mCircleCount - 1) + mPositionOffset) * step;
        canvas.drawCircle(currentX, y, mRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentIndex = position;
        // The last circle has no neighbour to slide towards.
        mPositionOffset = position < mCircleCount - 1 ? positionOffset : 0f;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (mPositionOffset == 0f) {
            mCurrentIndex = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    public int getCircleCount() {
        return mCircleCount;
    }

    public void setCircleCount(int circleCount) {
        mCircleCount = circleCount;
        requestLayout();
        invalidate();
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
        invalidate();
    }
}
