package com.youth.banner.listener;

/**
 * Stand-in for Banner 1.x's OnBannerListener: told which item (index into the list given to
 * Banner.setImages) was tapped.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
