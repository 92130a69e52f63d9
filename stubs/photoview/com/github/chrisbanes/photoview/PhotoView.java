package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Stand-in for PhotoView 2.x (not served by the registry): an ImageView that fits its image in the
 * view and lets the user pinch, double-tap and drag to zoom and pan once a
 * {@link PhotoViewAttacher} is made for it. The view refreshes that attacher when its image
 * drawable changes.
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
    }

    /** Called by the attacher made for this view. */
    void setAttacher(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }
}
