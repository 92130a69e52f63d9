package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stand-in for Banner 1.x's ABaseTransformer: a page transformer whose subclasses implement
 * onTransform(page, position), position being the page's offset from the centred one (0 centred,
 * -1 one page to the left, 1 one page to the right).
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View page, float position);

    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }
}
