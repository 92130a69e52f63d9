package com.youth.banner;

import android.support.v4.view.ViewPager.PageTransformer;

import com.youth.banner.transformer.ZoomOutSlideTransformer;

/**
 * Stand-in for Banner 1.x's Transformer: page animations for Banner.setBannerAnimation.
 */
public class Transformer {
    public static final Class<? extends PageTransformer> ZoomOutSlide = ZoomOutSlideTransformer.class;
}
