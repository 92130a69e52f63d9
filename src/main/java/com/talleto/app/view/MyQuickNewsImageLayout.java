/*
 * Lays out the pictures of a list of QuickNewsImg entries inside the content frame of an inflated
 * layout. setData takes the list together with a width from the caller and rebuilds the content. A
 * single picture keeps its own size, capped so that its longer side is at most 210dp, while two or
 * more go in one horizontal row of squares, each about a third of that width. Every picture is a
 * RoundedImageView loaded by Glide, gets its URL as transition name, and reports taps with a list
 * and an index to the OnImageClickListener. getViewByPosition returns the view for an index by
 * walking the same tree.
 */
package com.talleto.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.RequestOptions;
import com.talleto.app.R;
import com.talleto.app.common.tools.GlideApp;
import com.talleto.app.factory.model.api.QuickNewsImg;
import com.talleto.app.utils.AppUtil;
import com.itheima.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MyQuickNewsImageLayout extends FrameLayout {

    private Context mContext;

    private FrameLayout mContentLayout;

    private List<QuickNewsImg> list;

    /**
     * Cap in pixels for the longer side of a single picture, converted from 210dp.
     */
    private int mDefaultSize;

    private int mMoreDivide;//图片之间的间隔

    private int mRadius;

    private OnImageClickListener onImageClickListener;

    public MyQuickNewsImageLayout(@NonNull Context context) {
        this(context, null);
    }

    public MyQuickNewsImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyQuickNewsImageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        mDefaultSize = AppUtil.INSTANCE.dp2px(context, 210);
        mMoreDivide = AppUtil.INSTANCE.dp2px(context, 10);
        mRadius = AppUtil.INSTANCE.dp2px(context, 5);

        View view = LayoutInflater.from(context).inflate(R.layout.view_quick_news_image_layout, null);
        mContentLayout= view.findViewById(R.id.mContentLayout);

        addView(view);
    }

    /**
     * The width is used only for the multi-picture row; the single-picture size does not depend on
     * it.
     */
    public void setData(List<QuickNewsImg> list, int width) {
        this.list = list;
        initContent(width);
    }

    private void initContent(int width) {
        // Clearing first lets a reused view be filled again; an empty list leaves it empty.
        mContentLayout.removeAllViews();
        if (list.size() > 0) {
            if (list.size() == 1) {
                addOnlyOne(list.get(0));
            }else {
                addMore(width);
            }
        }
    }


    private void addMore(int width) {

        // With no width, nothing is added for two or more pictures, and the frame stays empty
        // until setData is called again with a nonzero width.
        if (width == 0) {
            return;
        }

        // The divisor is three whatever the count; a 1000px width with 30px gaps gives (1000 - 60)
        // / 3 = 313px squares, so two pictures fill only part of the row.
        width = (width - mMoreDivide * 2) / 3;

        LinearLayout linearLayout = new LinearLayout(mContext);
        FrameLayout.LayoutParams linearLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < list.size(); i++) {

            QuickNewsImg newsImg = list.get(i);

            RoundedImageView imageView = new RoundedImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER);

            ViewCompat.setTransitionName(imageView, newsImg.getU());
            // setClick takes final parameters so that the lambda captures this picture's index and
            // the shared list.
            setClick(imageView, i, list);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setCornerRadius(mRadius);

            // The second picture carries padding on both sides, which puts one gap on each side of
            // it; a fourth or later picture sits directly after the one before it.
            if (i == 1) {
                imageView.setPadding(mMoreDivide, 0, mMoreDivide, 0);
            }

            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .override(width, width);

            GlideApp.with(mContext)
                    .load(newsImg.getU())
                    .apply(options)
                    .into(imageView);

            linearLayout.addView(imageView);
        }

        mContentLayout.addView(linearLayout);
    }

    private void setClick(final RoundedImageView imageView, final int position, final List<QuickNewsImg> list) {

        imageView.setOnClickListener(view -> {
            if (onImageClickListener != null) {
                onImageClickListener.onImageClick(list, position, imageView);
            }
        });
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    @SuppressLint("CheckResult")
    private void addOnlyOne(final QuickNewsImg newsImg) {

        final RoundedImageView imageView = new RoundedImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        ViewCompat.setTransitionName(imageView, newsImg.getU());

        List<QuickNewsImg> list = new ArrayList<>();
        list.add(newsImg);

        imageView.setOnClickListener(view -> {
            if (onImageClickListener != null) {
                onImageClickListener.onImageClick(list, 0, imageView);
            }
        });

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setCornerRadius(mRadius);

        // fitCenter keeps the whole picture inside the override size instead of cropping it.
        RequestOptions options = new RequestOptions()
                .fitCenter();

        // Size comes from the strings w and h, and non-numeric values make Integer.parseInt throw
        // NumberFormatException.
        int width = Integer.parseInt(newsImg.getW());
        int height = Integer.parseInt(newsImg.getH());

        int imgWidth, imgHeight;

        // The longer side is compared with mDefaultSize: if it is smaller the picture keeps its
        // own size, otherwise that side becomes mDefaultSize and the other shrinks by the same
        // ratio. With mDefaultSize at 630px, 1260x630 becomes 630x315, 500x1260 becomes 250x630,
        // and 400x300 stays 400x300.
        if (width > height) {
            float scale = (float) width / mDefaultSize;
            if (scale < 1) {
                imgWidth = width;
                imgHeight = height;
            } else {
                imgWidth = mDefaultSize;
                imgHeight = (int) (height / scale);
            }
        } else if (width < height) {
            float scale = (float) height / mDefaultSize;
            if (scale < 1) {
                imgWidth = width;
                imgHeight = height;
            } else {
                imgWidth = (int) (width / scale);
                imgHeight = mDefaultSize;
            }
        } else {
            // Integer division floors the quotient, but it is below 1 exactly when height is under
            // mDefaultSize, so the branch chosen matches the other two cases; a square at or above
            // the cap becomes mDefaultSize by mDefaultSize.
            float scale = height / mDefaultSize;
            if (scale < 1) {
                imgWidth = width;
                imgHeight = height;
            } else {
                imgWidth = mDefaultSize;
                imgHeight = mDefaultSize;
            }
        }

        options.override(imgWidth, imgHeight);

        GlideApp.with(mContext)
                .load(newsImg.getU())
                .apply(options)
                .into(imageView);

        mContentLayout.addView(imageView);
    }

    /**
     * Counts RoundedImageView children in order, stepping into a LinearLayout row when present,
     * and returns the one at the given index or null if there are fewer; a negative index throws
     * NullPointerException.
     */
    public RoundedImageView getViewByPosition(int position) {
        if (position < 0) {
            throw new NullPointerException("没有这个view");
        }

        FrameLayout frameLayout = (FrameLayout) getChildAt(0);

        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            View v = frameLayout.getChildAt(i);
            if (v instanceof LinearLayout) {

                LinearLayout linearLayout = (LinearLayout) v;

                for (int j = 0; j < linearLayout.getChildCount(); j++) {
                    View childView =  linearLayout.getChildAt(j);
                    if (childView instanceof RoundedImageView) {
                        if (position == 0) {
                            return (RoundedImageView) childView;
                        } else {
                            position--;
                        }
                    }
                }

            } else if (v instanceof RoundedImageView) {

                if (position == 0) {
                    return  (RoundedImageView) v;
                } else {
                    position--;
                }
            }
        }

        return null;
    }

    public interface OnImageClickListener {
        void onImageClick(List<QuickNewsImg> list, int position, View view);
    }
}
