/*
 * Adapter for a MagicIndicator tab bar. It builds one colour-changing title per string in data and
 * one line indicator. When a title is clicked, its index goes to onItemClickListener. The colour
 * fields replace the resource defaults when they are set.
 */
package com.talleto.app.adapter

import android.content.Context
import android.util.TypedValue

import com.talleto.app.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import org.jetbrains.anko.dip

/**
 * The list passed in fixes the tab count and the titles.
 */
class CollectionAdapter(
        private var data: List<String>,
        private val onItemClickListener: ((index: Int) -> Unit)
) : CommonNavigatorAdapter() {

    var textNormalColor: Int? = null
    var textSelectedColor: Int? = null
    var isSelectedBold: Boolean? = null

    /**
     * 为 null 时表示宽度随文字宽度变化
     */
    var indicatorWidth: Float? = null

    override fun getCount(): Int = data.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        return object : ColorTransitionPagerTitleView(context) {
            /**
             * Selected and deselected titles both use 16sp, so only the colour changes between
             * states.
             */
            override fun onSelected(index: Int, totalCount: Int) {
                super.onSelected(index, totalCount)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F)
            }

            override fun onDeselected(index: Int, totalCount: Int) {
                super.onDeselected(index, totalCount)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F)
            }
        }.apply {
            // A null colour field falls back to the matching resource colour.
            setNormalColor(textNormalColor
                    ?: context.resources.getColor(R.color.author_login_tab_indicator_font_normal))
            setSelectedColor(textSelectedColor
                    ?: context.resources.getColor(R.color.author_login_tab_indicator_font_selected))
            text = data[index]
            setOnClickListener {
                onItemClickListener(index)
            }
        }
    }

    /**
     * indicatorWidth is read only when the indicator is built here. Null gives a line that wraps
     * the title text and is shifted by -5dp; a value gives a line exactly that many pixels wide.
     * For example, configIndicatorWidth(40) produces a 40px line.
     */
    override fun getIndicator(context: Context): IPagerIndicator {
        return LinePagerIndicator(context).apply {
            setColors(resources.getColor(R.color.author_detail_tab_indicator_font_selected))
            if (indicatorWidth == null) {
                mode = LinePagerIndicator.MODE_WRAP_CONTENT
                xOffset = dip(-5).toFloat()
            } else {
                mode = LinePagerIndicator.MODE_EXACTLY
                lineWidth = indicatorWidth!!
            }
            lineHeight = dip(3).toFloat()
            roundRadius = dip(3).toFloat()
        }
    }

    /**
     * 用于配置指示器的宽度。
     */
    fun configIndicatorWidth(pixels: Int?): CollectionAdapter {
        // Returns this so calls can be chained; passing null switches back to the wrap-content
        // line.
        indicatorWidth = pixels?.toFloat()
        return this
    }

    /**
     * 用于配置指示器的宽度。
     */
    fun configIndicatorWidth(pixels: Float?): CollectionAdapter {
        indicatorWidth = pixels
        return this
    }
}
