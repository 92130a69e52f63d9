/*
 * Applies the same scale-and-shift banner transform as the utils version, but with the scale fixed
 * at 0.8 and the margin at 0.1.
 */
package com.talleto.app.view

import android.view.View
import com.youth.banner.transformer.ABaseTransformer

class ScaleInOutTransformer : ABaseTransformer() {
    private val viewScale: Float =0.8f
    private val marginScale: Float = 0.1f
    override fun onTransform(page: View, position: Float) {
        val scaleValue: Float = calValScale(position)
        page.scaleX = scaleValue
        page.scaleY = scaleValue
        //设置缩放中心点-->（最终要的实现效果点）
        page.pivotY = page.height / 2.0f
        page.pivotX = page.width / 2.0f
        // On a 1000px-wide page at position 1, this shifts the page 100px.
        page.translationX = page.width * marginScale * position
    }

    /**
     * 根据偏移量计算缩放值
     */
    private fun calValScale(position: Float): Float {
        // Position 1 gives 1 - 1 × 0.2 = 0.8.
        return 1 - Math.abs(position) * (1 - viewScale)
    }
}
