/*
 * Banner page transformer that shrinks each page as it moves away from the centre and shifts it
 * sideways by a fraction of its width, with both amounts set in the constructor.
 */
package com.talleto.app.utils

import android.view.View
import com.youth.banner.transformer.ABaseTransformer

class ScaleInOutTransformer(private val viewScale: Float = 0.8f, private val marginScale: Float = 0.1f) : ABaseTransformer() {
	override fun onTransform(page: View, position: Float) {
		val scaleValue: Float = calValScale(position)
		page.scaleX = scaleValue
		page.scaleY = scaleValue
		//设置缩放中心点-->（最终要的实现效果点）
		page.pivotY = page.height / 2.0f
		page.pivotX = page.width / 2.0f
		page.translationX = page.width * marginScale * position
	}

	/**
	 * 根据偏移量计算缩放值
	 */
	private fun calValScale(position: Float): Float {
		// With viewScale 0.8, position 0 gives 1.0 and position ±0.5 gives 0.9.
		return 1 - Math.abs(position) * (1 - viewScale)
	}
}
