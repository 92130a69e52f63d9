/*
 * Builds a MagicIndicator tab strip for a ViewPager, one title per page. Each overload wraps the
 * titles in a MagicIndicatorAdapter whose indicator width starts at 15dp, puts it in a new
 * CommonNavigator set as the indicator's navigator, and calls ViewPagerHelper.bind so pager
 * scrolling and page changes drive the indicator. The overloads differ in how adjust mode, bold
 * selection, text colors and indicator width are chosen.
 */
package com.talleto.app.ext

import android.support.v4.view.ViewPager
import com.talleto.app.adapter.MagicIndicatorAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.jetbrains.anko.dip

fun MagicIndicator.setupWithViewPager(viewPager: ViewPager, vararg titles: String) {
    val commonNavigator = CommonNavigator(context)
    // The lambda receives the tapped tab's index and moves the pager to that page, so tab taps and
    // swipes stay in step.
    val magicIndicatorAdapter = MagicIndicatorAdapter(titles.asList()) {
        viewPager.currentItem = it
    }.configIndicatorWidth(context.dip(15))
    commonNavigator.adapter = magicIndicatorAdapter
    commonNavigator.isAdjustMode = true
    this.navigator = commonNavigator
    ViewPagerHelper.bind(this, viewPager)
}

fun MagicIndicator.setupWithViewPager(
    viewPager: ViewPager,
    titles: List<String>,
    isAdjustMode: Boolean = true,
    isSelectedBold: Boolean = false
) {
    val commonNavigator = CommonNavigator(context)
    val magicIndicatorAdapter = MagicIndicatorAdapter(titles) {
        viewPager.currentItem = it
    }.configIndicatorWidth(context.dip(15))
    magicIndicatorAdapter.isSelectedBold(isSelectedBold)
    commonNavigator.adapter = magicIndicatorAdapter
    commonNavigator.isAdjustMode = isAdjustMode
    this.navigator = commonNavigator
    ViewPagerHelper.bind(this, viewPager)
}

fun MagicIndicator.setupWithViewPager(viewPager: ViewPager, titles: List<String>, config: MagicIndicatorConfig) {
    val commonNavigator = CommonNavigator(context)
    val magicIndicatorAdapter = MagicIndicatorAdapter(titles) {
        viewPager.currentItem = it
    }.configIndicatorWidth(context.dip(15))
    magicIndicatorAdapter.configIndicatorWidth(config.indicatorWidth)
    config.textSelectedColor?.let { magicIndicatorAdapter.textSelectedColor = it }
    config.textNormalColor?.let { magicIndicatorAdapter.textNormalColor = it }
    // The config's isAdjustMode defaults to true, so only an explicit null leaves the navigator's
    // constructed setting.
    config.isAdjustMode?.let { commonNavigator.isAdjustMode = it }
    config.indicatorWidth?.let { magicIndicatorAdapter.indicatorWidth = it }
    config.isSelectedBold?.let { magicIndicatorAdapter.isSelectedBold = it }
    commonNavigator.adapter = magicIndicatorAdapter
    this.navigator = commonNavigator
    ViewPagerHelper.bind(this, viewPager)
}
