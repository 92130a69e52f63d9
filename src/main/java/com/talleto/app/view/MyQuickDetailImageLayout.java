/*
 * Lays out the pictures of a list of QuickNewsImg entries inside the content frame of an inflated
 * layout, sized from this view's own measured width. setData stores the list and rebuilds the
 * content. A single picture is scaled to span the full width and keep its aspect ratio, while two
 * or more go in one horizontal row of equal squares. Every picture is a RoundedImageView loaded
 * with Glide, gets its URL as transition name, and reports taps with a list and an index to the
 * OnImageClickListener. getViewByPosition finds the view for an index again by walking the same
 * tree.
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

public class MyQuickDetailImageLayout extends FrameLayout {

    private Context mContext;

    private FrameLayout mContentLayout;

    private List<QuickNewsImg> list;

    private int mMoreDivide;//图片之间的间隔

    /**
     * Corner radius of each picture in pixels, converted from 5dp.
     */
    private int mRadius;

    private OnImageClickListener onImageClickListener;

    public MyQuickDetailImageLayout(@NonNull Context context) {
        this(context, null);
    }

    public MyQuickDetailImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyQuickDetailImageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        mMoreDivide = AppUtil.INSTANCE.dp2px(context, 10);
        mRadius = AppUtil.INSTANCE.dp2px(context, 5);

        View view = LayoutInflater.from(context).inflate(R.layout.view_quick_news_image_layout, null);
        mContentLayout = view.findViewById(R.id.mContentLayout);

        addView(view);
    }

    /**
     * The list must be non-null, and all sizes come from getWidth(), which is 0 until this view
     * has been laid out.
     */
    public void setData(List<QuickNewsImg> list) {
        this.list = list;
        initContent();
    }

    private void initContent() {
        // Clearing first lets a reused view be filled again without old pictures piling up; an
        // empty list leaves the frame empty.
        mContentLayout.removeAllViews();
        if (list.size() > 0) {
            if (list.size() == 1) {
                addOnlyOne(list.get(0));
            } else {
                addMore();
            }
        }
    }


    private void addMore() {

        // Only the three-picture case has two gaps; any other count of two or more uses one gap.
        int gapCount =  list.size() == 3 ? 2 : 1;

        // For example, a 1000px width, a 30px gap and 3 pictures give (1000 - 60) / 3 = 313px
        // squares, and 2 pictures give (1000 - 30) / 2 = 485px.
        int width = (getWidth() - mMoreDivide * gapCount) / list.size();

        LinearLayout linearLayout = new LinearLayout(mContext);
        FrameLayout.LayoutParams linearLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < list.size(); i++) {

            final QuickNewsImg newsImg = list.get(i);

            RoundedImageView imageView = new RoundedImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER);

            // Copy of the loop index for the click lambda, which reports the whole list and this
            // index.
            final int position = i;
            ViewCompat.setTransitionName(imageView, newsImg.getU());
            imageView.setOnClickListener(view -> {
                if (onImageClickListener != null) {
                    onImageClickListener.onImageClick(list, position, imageView);
                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            imageView.setLayoutParams(layoutParams);
            imageView.setCornerRadius(mRadius);

            // The gaps come only from padding on the second picture: always on its left, and on
            // its right only when there are three pictures, which matches gapCount.
            if (i == 1) {
                imageView.setPadding(mMoreDivide, 0, list.size() == 3 ? mMoreDivide : 0, 0);
            }

            // Glide is asked for a width-by-width, center-cropped result, so each cell is square
            // whatever the shape of the source.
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

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    @SuppressLint("CheckResult")
    private void addOnlyOne(final QuickNewsImg newsImg) {

        final RoundedImageView imageView = new RoundedImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        // The click reports a one-element list, so the listener sees this picture at index 0 and
        // not the full list.
        List<QuickNewsImg> list = new ArrayList<>();
        list.add(newsImg);
        ViewCompat.setTransitionName(imageView, newsImg.getU());
        imageView.setOnClickListener(view -> {
            if (onImageClickListener != null) {
                onImageClickListener.onImageClick(list, 0, imageView);
            }
        });

        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        imageView.setLayoutParams(layoutParams);
        imageView.setCornerRadius(mRadius);

        RequestOptions options = new RequestOptions()
                .centerCrop();

        // w and h arrive as strings, and a value that is not a whole number makes Integer.parseInt
        // throw NumberFormatException.
        int width = Integer.parseInt(newsImg.getW());
        int height = Integer.parseInt(newsImg.getH());

        int imgWidth, imgHeight;

        // Both branches set the width to the view width and scale the height by the same ratio;
        // with a 1000px view, a 2000x1000 source becomes 1000x500 and a 500x400 source becomes
        // 1000x800.
        if (width >= getWidth()) {
            float scale = (float) width / getWidth();

            imgWidth = getWidth();
            imgHeight = (int) (height / scale);
        } else {
            float scale = (float) getWidth() / width;

            imgWidth = getWidth();
            imgHeight = (int) (height * scale);
        }

        options.override(imgWidth, imgHeight);

        GlideApp.with(mContext)
                .load(newsImg.getU())
                .apply(options)
                .into(imageView);

        mContentLayout.addView(imageView);
    }

    /**
     * Walks the children of the inflated layout, counting RoundedImageView instances in order,
     * including those inside a LinearLayout row. Returns the one at the given index, or null when
     * there are fewer; a negative index throws NullPointerException.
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
