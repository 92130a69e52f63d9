package com.itheima.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the com.itheima RoundedImageView fork: the same view as
 * com.makeramen.roundedimageview.RoundedImageView (corner radius, border, oval, riv_* attributes)
 * under the package the app imports.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
