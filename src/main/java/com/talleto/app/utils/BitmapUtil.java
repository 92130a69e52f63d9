package com.talleto.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talleto.app.factory.model.api.QuickNewsImg;
import com.talleto.app.view.SharePictureView;

import java.util.List;

/**
 * 生成分享图片
 */
public class BitmapUtil {

    public interface ISuccessListener {
        void onSuccessToLoad(Bitmap bitmap);
    }

    /**
     * Renders a quick news item (time, title, content and its first image) as a share card
     * ({@link SharePictureView}) one screen wide, as tall as its content. The image is loaded
     * first; without one, or if it fails to load, the card is made without it. The listener gets
     * the bitmap on the main thread; nothing happens if the activity is finishing or destroyed.
     */
    public void createShareImageToShare(final Activity activity, String time, String name, String content,
                                        @Nullable List<QuickNewsImg> imgs, final ISuccessListener listener) {
        if (!isAlive(activity)) {
            return;
        }
        final SharePictureView view = new SharePictureView(activity);
        view.setInfo(time, name, content);

        String url = null;
        if (imgs != null) {
            for (QuickNewsImg img : imgs) {
                if (img != null && !TextUtils.isEmpty(img.getU())) {
                    url = img.getU();
                    break;
                }
            }
        }
        if (url == null) {
            view.mImageView.setVisibility(View.GONE);
            render(activity, view, listener);
            return;
        }

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Glide.with(activity)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>(dm.widthPixels, dm.heightPixels) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        view.mImageView.setImageBitmap(resource);
                        render(activity, view, listener);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        view.mImageView.setVisibility(View.GONE);
                        render(activity, view, listener);
                    }
                });
    }

    private static void render(Activity activity, SharePictureView view, ISuccessListener listener) {
        if (!isAlive(activity)) {
            return;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Bitmap bitmap = view.createImage(dm.widthPixels, dm.heightPixels);
        if (listener != null) {
            listener.onSuccessToLoad(bitmap);
        }
    }

    private static boolean isAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }
}
