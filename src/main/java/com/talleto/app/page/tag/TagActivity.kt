/*
 * Shows the same three tabs as FirstTagActivity over a ViewPager, but with its own fragment set
 * and no step-through button. The screen is closed with the close icon or with back navigation.
 * The tab strip and pager stay in sync in both directions: tab taps set the pager's page, and
 * ViewPagerHelper feeds pager scrolling back to the indicator.
 */
package com.talleto.app.page.tag

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import com.talleto.app.R
import com.talleto.app.adapter.MagicIndicatorAdapter
import com.talleto.app.common.app.BaseActivity
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.account.LoginDefaultActivity
import kotlinx.android.synthetic.main.activity_tag.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class TagActivity : BaseActivity() {
    override val contentLayoutId: Int = R.layout.activity_tag
    override val activityName = "tag"

    override fun initWidget() {
        super.initWidget()
        mCloseIv.onClick {
            finish()
        }

        mContentVp.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Position 2, and any index past 1, falls to the column fragment; getCount caps the
            // pages at 3.
            override fun getItem(position: Int): Fragment = when (position) {
                0 -> TagTagFragment()
                1 -> TagAuthorFragment()
                else -> TagColumnFragment()
            }

            override fun getCount(): Int = 3
        }

        mIndicator.apply {
            val commonNavigator = CommonNavigator(baseContext)
            // The labels are in the same order as getItem, and a tap moves the pager to the tapped
            // index.
            val indicatorAdapter = MagicIndicatorAdapter(listOf("标签", "作者", "专栏")) {
                mContentVp.currentItem = it
            }.configIndicatorWidth(commonNavigator.context.dip(15).toFloat())
            indicatorAdapter.isSelectedBold(true)
            indicatorAdapter.textSelectedColor = commonNavigator.resources.getColor(R.color.author_login_tab_indicator_font_selected)
            indicatorAdapter.textNormalColor = commonNavigator.resources.getColor(R.color.author_login_tab_indicator_font_normal)
            commonNavigator.adapter = indicatorAdapter
            // Adjust mode is on here, unlike FirstTagActivity, so the navigator spreads the tabs
            // across its width rather than sizing them to their text.
            commonNavigator.isAdjustMode = true
            navigator = commonNavigator
        }

        ViewPagerHelper.bind(mIndicator, mContentVp)

    }

    companion object {
        fun show(context: Context) {
            // Visitors are redirected to login and never see this screen.
            if (Account.isVisitor) {
                LoginDefaultActivity.show(context)
            } else {
                // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in should be an
                // Activity.
                context.startActivity(Intent(context, TagActivity::class.java))
            }

        }
    }
}
