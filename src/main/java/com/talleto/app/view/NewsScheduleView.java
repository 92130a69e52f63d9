/*
 * Draws one node of a vertical timeline: a ring centered across the width at a fixed dp2px(26)
 * from the top, with optional lines joining it to the top and bottom edges. setNeedLine chooses
 * the lines and redraws, and onMeasure sizes the view from its measure specs.
 */
package com.talleto.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.talleto.app.utils.AppUtil;

public class NewsScheduleView extends View {

    private Paint mPaint;
    private Context mContext;

    private boolean needUp=true, needDown=true;

    public NewsScheduleView(Context context) {
        this(context, null);
    }

    public NewsScheduleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        this.mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = getWidth()/2;
        // The center Y does not depend on the height, so the node sits at the same place in every
        // row however tall the row is.
        int centerY = AppUtil.INSTANCE.dp2px(mContext,26);
        int radius = AppUtil.INSTANCE.dp2px(mContext,4);
        int smallRadius = AppUtil.INSTANCE.dp2px(mContext,2);

        mPaint.setColor(Color.parseColor("#EC9443"));
        canvas.drawCircle(centerX,centerY,radius, mPaint);

        // A white circle of smallRadius drawn over the filled one leaves a ring whose width is
        // radius minus smallRadius.
        mPaint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(centerX,centerY,smallRadius, mPaint);

        if (needUp) {
            mPaint.setColor(Color.parseColor("#e2e2e2"));
            // The upper line stops at the top edge of the circle and the lower one starts at its
            // bottom edge, so neither line crosses the node.
            canvas.drawLine(centerX,0,centerX,centerY-radius, mPaint);
        }

        if (needDown) {
            mPaint.setColor(Color.parseColor("#e2e2e2"));
            canvas.drawLine(centerX,centerY+radius,centerX,getHeight(), mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setMeasuredDimension below replaces what super.onMeasure set, so only measureWidth and
        // measureHeight decide the size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();

        width = measureWidth(width, widthMeasureSpec);
        height = measureHeight(height, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * With an AT_MOST spec of 500, the result is still dp2px(20); with EXACTLY 500 it is 500. A
     * mode outside the three cases returns the suggested minimum unchanged.
     */
    private int measureWidth(int width, int measureSpec) {

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED://情况为，没有指定大小，一般为0，则取默认本身值
                width = Math.max(width,specSize);
                break;
            case MeasureSpec.AT_MOST://当前模式有一个上限值，具体值是specSize，这里取固定的20dp
                width = AppUtil.INSTANCE.dp2px(mContext,20f);
                break;
            case MeasureSpec.EXACTLY://精确值，其中精确值一般为width值，或者match_parent值 就直接使用精确值
                width = specSize;
                break;
        }
        return width;
    }

    private int measureHeight(int height, int measureSpec) {

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED://情况为，没有指定大小，一般为0，则取默认本身值
                height = Math.max(height,specSize);
                break;
            case MeasureSpec.AT_MOST://当前模式有一个上限值，具体值是specSize，这里取固定的20dp
                height = AppUtil.INSTANCE.dp2px(mContext,20f);
                break;
            case MeasureSpec.EXACTLY://精确值，其中精确值一般为width值，或者match_parent值 就直接使用精确值
                height = specSize;
                break;
        }
        return height;
    }

    /**
     * Both flags default to true; passing false leaves out the matching line on the next draw.
     */
    public void setNeedLine(boolean needUp, boolean needDown) {
        this.needUp = needUp;
        this.needDown = needDown;
        invalidate();
    }
}
