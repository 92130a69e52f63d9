/*
 * Fills a share card with a time, a title and content, then renders it off screen into a bitmap.
 * init inflates the layout and keeps its child views, setInfo sets the texts, and createImage
 * measures and lays out the card and draws its inner layout at the full height of the scroll
 * content. stampToDate formats an epoch-millisecond string for the time field.
 */
package com.talleto.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talleto.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SharePictureView extends FrameLayout {

    TextView mTimeText,mTitleTv,mContentTv;
    public ImageView mImageView;
    LinearLayout mLineLayout;
    public ScrollView mScrollVg;

    public SharePictureView(@NonNull Context context) {
        this(context, null);
    }

    public SharePictureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With this view as the root, inflate attaches the layout and returns this view, so every
        // child is looked up once here for setInfo and createImage.
        View view = LayoutInflater.from(context).inflate(R.layout.view_share_picture, this);
        mTimeText = view.findViewById(R.id.mTimeText);
        mTitleTv = view.findViewById(R.id.mTitleTv);
        mContentTv = view.findViewById(R.id.mContentTv);
        mImageView = view.findViewById(R.id.mImageView);
        mLineLayout = view.findViewById(R.id.mLineLayout);
        mScrollVg = view.findViewById(R.id.mScrollVg);
    }

    public void setInfo(String time,String title,String content) {
        mTimeText.setText(time);
        mTitleTv.setText(title);
        mContentTv.setText(content);
    }

    /**
     * Measures and lays out the card at exactly width by height, then sizes the bitmap to the sum
     * of the ScrollView children's measured heights, so content taller than height still fits.
     * With no children that sum is 0, and Bitmap.createBitmap throws IllegalArgumentException for
     * a height of 0.
     */
    public Bitmap createImage(int width, int height) {

        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        int mw = getMeasuredWidth();
        int mh = getMeasuredHeight();
        layout(0, 0, mw, mh);

        int scrollHeight = 0;

        for (int i = 0; i<mScrollVg.getChildCount(); i++) {
            scrollHeight += mScrollVg.getChildAt(i).getMeasuredHeight();
        }

        // The background is set before drawing so that it appears in the image; it also stays set
        // on the view afterwards.
        mLineLayout.setBackgroundResource(R.drawable.ic_view_share_picture_bg);
        // RGB_565 keeps no alpha channel, so every pixel of the image is opaque.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), scrollHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        mLineLayout.draw(canvas);

        return bitmap;
    }

    /**
     * Reads s as epoch milliseconds and formats it in the default time zone; for example, "0" in
     * UTC gives 1970年01月01日 00:00. Text that is not a whole number throws NumberFormatException.
     */
    public static String stampToDate(String s){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Long lt = new Long(s);
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }
}
