/*
 * Runs a three-page swipe flow, with a tab indicator over a ViewPager and a bottom button that
 * steps forward one page, or closes the screen on the last page. The launch Type decides whether
 * that button is shown at all. onPageSelected keeps the button label in step with the current
 * page, and the tab strip follows the pager through ViewPagerHelper. show() is the entry point: it
 * sends visitors to the login screen instead, and otherwise passes the Type as an intent extra.
 */
package com.talleto.app.page.tag

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.talleto.app.R
import com.talleto.app.adapter.MagicIndicatorAdapter
import com.talleto.app.common.app.BaseActivity
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.account.LoginDefaultActivity
import kotlinx.android.synthetic.main.activity_first_tag.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class FirstTagActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    override val contentLayoutId: Int = R.layout.activity_first_tag
    override val activityName = "tag"
    /**
     * Read once, on first use in initWidget. It is null when the extra is missing or is not a
     * Type, and the button then stays visible.
     */
    private val type: Type? by lazy { intent.getSerializableExtra("type") as? Type }

    override fun initWidget() {
        super.initWidget()

        // Only Type.NO hides the button; YES and null both leave it shown.
        if (type != null && type == Type.NO) {
            mClickBtn.visibility = View.GONE
        } else {
            mClickBtn.visibility = View.VISIBLE
        }

        mCloseIv.onClick {
            finish()
        }

        // Positions 0 and 1 map to their own fragments, and the else branch covers position 2,
        // since getCount is 3. Adding a page means changing getCount, the label list and the
        // thresholds of 2 below together.
        mContentVp.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = when (position) {
                0 -> TagFirstTagFragment()
                1 -> TagFirstAuthorFragment()
                else -> TagFirstColumnFragment()
            }

            override fun getCount(): Int = 3
        }

        mIndicator.apply {
            val commonNavigator = CommonNavigator(baseContext)
            // The labels must follow getItem's order. A tapped tab passes its index to the lambda,
            // which moves the pager to that page.
            val indicatorAdapter = MagicIndicatorAdapter(listOf("标签", "作者", "专栏")) {
                mContentVp.currentItem = it
            }.configIndicatorWidth(commonNavigator.context.dip(15).toFloat())
            indicatorAdapter.isSelectedBold(true)
            indicatorAdapter.textSelectedColor = commonNavigator.resources.getColor(R.color.author_login_tab_indicator_font_selected)
            indicatorAdapter.textNormalColor = commonNavigator.resources.getColor(R.color.author_login_tab_indicator_font_normal)
            commonNavigator.adapter = indicatorAdapter
            commonNavigator.isAdjustMode = false
            navigator = commonNavigator
        }

        // Tab taps and swipes both change the pager's page, so this listener sees every selection.
        mContentVp.addOnPageChangeListener(this)

        // Forwards the pager's scroll events to the indicator so its highlight tracks swipes.
        ViewPagerHelper.bind(mIndicator, mContentVp)

        // With 3 pages: from page 0 the button goes to 1, from 1 to 2, and from 2 it finishes the
        // activity.
        mClickBtn.onClick {
            if (mContentVp.currentItem < 2) {
                mContentVp.currentItem = mContentVp.currentItem + 1
            } else {
                finish()
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Uses the same threshold of 2 as the button's click handler, so the label changes exactly
        // when the next tap would finish.
        if (position < 2) {
            mClickBtn.text = "下一步"
        } else {
            mClickBtn.text = "完成"
        }
    }

    enum class Type {
        YES, NO
    }

    companion object {
        fun show(context: Context, type: Type) {
            // A visitor never reaches this screen, and the type is dropped.
            if (Account.isVisitor) {
                LoginDefaultActivity.show(context)
            } else {
                val intent = Intent(context, FirstTagActivity::class.java)
                // Lets the activity start when the caller's context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("type", type)
                context.startActivity(intent)
            }
        }
    }


}
