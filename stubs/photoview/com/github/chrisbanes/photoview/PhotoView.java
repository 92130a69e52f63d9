package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Stand-in for PhotoView 2.x (not served by the registry): an ImageView that fits its image in the
 * view and lets the user pinch, double-tap and drag to zoom and pan, through a
 * {@link PhotoViewAttacher}. A PhotoViewAttacher made later for this view takes over from the
 * built-in one, and the view refreshes whichever attacher is current when its image changes.
 */
public class PhotoView extends AppCompatImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        new PhotoViewAttacher(this);
    }

    /** Called by the attacher made for this view; the previous one lets go of the view. */
    void setAttacher(PhotoViewAttacher newAttacher) {
        if (attacher != null && attacher != newAttacher) {
            attacher.detach();
        }
        attacher = newAttacher;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }
}
