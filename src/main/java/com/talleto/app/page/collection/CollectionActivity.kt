/*
 * Shows the user's favourites as three swipeable pages (articles, quick news, videos) with a tab
 * indicator and an edit/clear toggle in the toolbar. show() sends visitors to the login screen
 * instead. The right menu button switches edit mode for the fragment at the pager's current
 * position, and pressing it again removes that fragment's selected items. Any page scroll turns
 * edit mode off on every fragment. The pager adapter, the clearables list and the indicator titles
 * all index the same three pages in the same order.
 */
package com.talleto.app.page.collection

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.talleto.app.R
import com.talleto.app.adapter.MagicIndicatorAdapter
import com.talleto.app.common.app.BaseToolbarActivity
import com.talleto.app.ext.restored
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.IClearable
import com.talleto.app.page.account.LoginDefaultActivity
import kotlinx.android.synthetic.main.activity_collection.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class CollectionActivity : BaseToolbarActivity(), ViewPager.OnPageChangeListener {

    companion object {
        fun show(context: Context) {
            // Visitors get the login screen and never reach this page.
            if (Account.isVisitor) {
                LoginDefaultActivity.show(context)
                return
            }
            context.startActivity(Intent(context, CollectionActivity::class.java))
        }
    }

    override val activityName: String = "我的收藏页面"
    override val contentLayoutId: Int = R.layout.activity_collection

    /**
     * One instance per pager position, the restored one after a recreation; edit mode acts on the
     * page shown.
     */
    val newsFragment: CollectionFragment by lazy { supportFragmentManager.restored<CollectionFragment>() ?: CollectionFragment() }
    val quickFragment: CollectionQuickFragment by lazy { supportFragmentManager.restored<CollectionQuickFragment>() ?: CollectionQuickFragment() }
    val videoFragment: CollectionVideoFragment by lazy { supportFragmentManager.restored<CollectionVideoFragment>() ?: CollectionVideoFragment() }
    /**
     * The list is ordered like the pager positions, so currentItem indexes straight into it. The
     * first access creates all three fragments.
     */
    private val clearables by lazy { listOf<IClearable>(newsFragment, quickFragment, videoFragment) }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Any swipe leaves edit mode: the menu reverts and the fragments stop being clearable.
        toggleClearText(false)
        clearables.forEach { it.toggleClearable(false) }
    }

    override fun initWidget() {
        super.initWidget()
        toggleClearText(false)
        mBackBtn.onClick { finish() }
        tv_rightMenu.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // The selected state marks edit mode. Pressing while it is off turns clearing on
                // for the current page. Pressing while it is on turns clearing off and then
                // removes that page's selected items.
                val isSelected= tv_rightMenu.isSelected
                toggleClearText(!isSelected)
                val page = clearables[mContentVp.currentItem]
                page.toggleClearable(!isSelected)
                if (isSelected){
                    page.removeSelected()
                }
            }
        })
        mContentVp.addOnPageChangeListener(this)
        mContentVp.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Position 0, and any other index, falls back to the news page.
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    1 -> quickFragment
                    2 -> videoFragment
                    else -> newsFragment
                }
            }

            // Must match the titles passed to MagicIndicatorAdapter below.
            override fun getCount(): Int = 3
        }
        mIndicator.navigator = CommonNavigator(baseContext).apply {
            // Tapping tab index moves the pager there, and ViewPagerHelper.bind below keeps the
            // indicator following swipes.
            this.adapter = MagicIndicatorAdapter(listOf("文章", "快讯", "视频"), {
                index ->
                mContentVp.currentItem = index
            }).configIndicatorWidth(dip(15).toFloat()).apply {
                this.isSelectedBold = true
                this.textNormalColor = resources.getColor(R.color.author_login_tab_indicator_font_normal)
                this.textSelectedColor = resources.getColor(R.color.author_login_tab_indicator_font_selected)
            }
            this.isAdjustMode = false
        }
        ViewPagerHelper.bind(mIndicator, mContentVp)
    }

    /**
     * The menu button's selected state is the only record of edit mode and is read back by the
     * click listener. Its text reads clear while edit mode is on and edit while it is off.
     */
    private fun toggleClearText(enable: Boolean) {
        tv_rightMenu.isSelected = enable
        if (enable) {
            tv_rightMenu.text = getString(R.string.clear)
        } else {
            tv_rightMenu.text = getString(R.string.edit)
        }
    }
}
