/*
 * Optional tab indicator settings; setupWithViewPager's config overload skips each null field.
 */
package com.talleto.app.ext

data class MagicIndicatorConfig(
    val textSelectedColor: Int? = null,
    val textNormalColor: Int? = null,
    val isAdjustMode: Boolean? = true,
    val indicatorWidth: Float? = null,
    val isSelectedBold: Boolean? = null
)
