package com.youth.banner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * Stand-in for Banner 1.x's BannerViewPager: the ViewPager inside a Banner that shows its pages.
 */
public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context) {
        super(context);
    }
}
