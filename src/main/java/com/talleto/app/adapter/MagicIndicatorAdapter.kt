/*
 * Supplies a CommonNavigator with one colour-fading title per string and a rounded line indicator
 * under the selected tab. Clicking a title passes its index to the constructor callback. The
 * public style fields are read only when views are built, so set them first or call configData to
 * rebuild. A selected title is always 16sp; a deselected one uses isUnSelectedSize. A null style
 * field falls back to a resource colour or a plain typeface.
 */
package com.talleto.app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue

import com.talleto.app.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import org.jetbrains.anko.dip

class MagicIndicatorAdapter(
        private var data: List<String>,
        private val onItemClickListener: (position: Int) -> Unit
): CommonNavigatorAdapter() {

    /**
     * Null means use R.color.tab_select.
     */
    var textSelectedColor: Int? = null
    var textNormalColor: Int? = null
    var isSelectedBold: Boolean? = null
    var isUnSelectedBold: Boolean? = null
    /**
     * Text size in sp for deselected titles.
     */
    var isUnSelectedSize: Float = 14f
    /**
     * Width in pixels; null lets the line follow the title's width.
     */
    var indicatorWidth: Float? = null

    override fun getIndicator(context: Context): IPagerIndicator {
        return LinePagerIndicator(context).apply {
            setColors(resources.getColor(R.color.tab_select))
            // Without a fixed width, the line wraps the title content and is shifted 5dp left;
            // with one, it is drawn at exactly that pixel width.
            if(indicatorWidth == null) {
                mode = LinePagerIndicator.MODE_WRAP_CONTENT
                xOffset = context.dip(-5).toFloat()
            } else {
                mode = LinePagerIndicator.MODE_EXACTLY
                lineWidth = indicatorWidth!!
            }
            lineHeight = context.dip(3).toFloat()
            roundRadius = context.dip(3).toFloat()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        return object: ColorTransitionPagerTitleView(context) {
            override fun onDeselected(index: Int, totalCount: Int) {
                super.onDeselected(index, totalCount)

                // Both null and false give the plain typeface.
                typeface = if(isUnSelectedBold == true) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                setTextSize(TypedValue.COMPLEX_UNIT_SP, isUnSelectedSize)
            }

            override fun onSelected(index: Int, totalCount: Int) {
                super.onSelected(index, totalCount)

                typeface = if(isSelectedBold == true) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
        }.apply {
                setNormalColor(textNormalColor ?: resources.getColor(R.color.tab_unselect))
                setSelectedColor(textSelectedColor ?: resources.getColor(R.color.tab_select))
                // index runs from 0 to getCount() - 1, so it stays inside data.
                text = data[index]
                setOnClickListener { onItemClickListener(index) }
        }
    }

    override fun getCount(): Int = data.size

    /** 指示器底部移动条宽度 */
    fun configIndicatorWidth(pixels: Float?): MagicIndicatorAdapter {
        // Returns this so calls can be chained; passing null brings back wrap-content mode the
        // next time the indicator is built.
        indicatorWidth = pixels
        return this
    }
    /** 指示器底部移动条宽度 */
    fun configIndicatorWidth(pixels: Int?): MagicIndicatorAdapter {
        // For example, 40 becomes 40f pixels; it is not a dp value.
        indicatorWidth = pixels?.toFloat()
        return this
    }

    /** 改变数据 */
    fun configData(data: List<String>) {
        this.data = data
        // Notifies the navigator that the data changed, so getCount and the titles follow the new
        // list.
        notifyDataSetChanged()
    }

    /** 选中项是否加粗 */
    fun isSelectedBold(bold: Boolean) {
        // Read only in onSelected, so it takes effect at the next selection.
        isSelectedBold = bold
    }
}
