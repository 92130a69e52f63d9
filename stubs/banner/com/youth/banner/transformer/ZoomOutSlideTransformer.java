package com.youth.banner.transformer;

import android.view.View;

/**
 * Stand-in for Banner 1.x's ZoomOutSlideTransformer: pages shrink (down to 85%) and fade (down to
 * half opacity) as they move away from the centre, and are pulled towards it while shrunk.
 */
public class ZoomOutSlideTransformer extends ABaseTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    protected void onTransform(View page, float position) {
        if (position < -1 || position > 1) {
            return;
        }
        float width = page.getWidth();
        float height = page.getHeight();
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float horizontalMargin = width * (1 - scale) / 2;
        float verticalMargin = height * (1 - scale) / 2;
        page.setPivotX(width / 2);
        page.setPivotY(height / 2);
        if (position < 0) {
            page.setTranslationX(horizontalMargin - verticalMargin / 2);
        } else {
            page.setTranslationX(-horizontalMargin + verticalMargin / 2);
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
