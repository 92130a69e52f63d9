/*
 * Draws one node of a vertical timeline: a solid dot centered in the view, with optional lines
 * joining it to the top and bottom edges. setNeedLine chooses the lines and redraws, and onMeasure
 * takes the size from the measure specs, with a fixed dp2px(20) for AT_MOST.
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

public class NewsTimeScheduleView extends View {

    private Paint mPaint;
    private Context mContext;

    private boolean needUp=true, needDown=true;

    public NewsTimeScheduleView(Context context) {
        this(context, null);
    }

    public NewsTimeScheduleView(Context context, @Nullable AttributeSet attrs) {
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
        // Centering on half the height keeps the dot midway however tall the row is. With a height
        // of 60, the center is 30 and the lines run from 0 to 30 minus radius and from 30 plus
        // radius to 60.
        int centerY = getHeight()/2;
        int radius = AppUtil.INSTANCE.dp2px(mContext,4);

        mPaint.setColor(Color.parseColor("#284E71"));
        // Only one circle is drawn, so the dot is solid rather than a ring.
        canvas.drawCircle(centerX,centerY,radius, mPaint);

        if (needUp) {
            mPaint.setColor(Color.parseColor("#e2e2e2"));
            canvas.drawLine(centerX,0,centerX,centerY-radius, mPaint);
        }

        if (needDown) {
            mPaint.setColor(Color.parseColor("#e2e2e2"));
            int startY = centerY + radius, stopY = getHeight();
            canvas.drawLine(centerX, startY, centerX, stopY, mPaint);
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
