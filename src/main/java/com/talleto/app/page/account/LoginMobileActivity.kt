/*
 * Hosts the two mobile login pages in a ViewPager: the code login at position 0 and the password
 * login at position 1. A MagicIndicator tab bar above it is kept in step with the pager in both
 * directions. Taps on a tab set the pager's current item, and ViewPagerHelper makes the indicator
 * follow swipes.
 */
package com.talleto.app.page.account

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView
import com.talleto.app.R
import com.talleto.app.adapter.MagicIndicatorAdapter
import com.talleto.app.common.app.BaseToolbarActivity
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class LoginMobileActivity : BaseToolbarActivity() {

    companion object {


        /**
         * Starts this activity from any caller's context; no extras are passed.
         */
        public fun show(context: Context) {
            context.startActivity(Intent(context, LoginMobileActivity::class.java))
        }
    }

    override val activityName = "手机登录页"

    override val contentLayoutId = R.layout.activity_mobile_login

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.mBackBtn).onClick {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).setText("手机登录")

        // getItem builds a new fragment for the requested page. Any position other than 0 yields
        // the password page, and getCount fixes the pager at two pages.
        findViewById<ViewPager>(R.id.mContentVp).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                when (position) {
                    0 -> return LoginCaptchaFragment()
                    else -> return LoginPasswordFragment()
                }

            }

            override fun getCount(): Int {
                return 2
            }

            override fun getPageTitle(position: Int): CharSequence {
                when (position) {
                    0 -> return resources.getString(R.string.login_label_captcha_login)
                    else -> return resources.getString(R.string.login_label_password_login)
                }
            }
        }


        val mIndicator = findViewById<MagicIndicator>(R.id.mIndicator)
        val commonNavigator = CommonNavigator(baseContext)
        // The tab labels are listed in page order, so the tapped index passed to the callback maps
        // directly to the pager position. The indicator width is 15 dp, converted to pixels.
        commonNavigator.adapter = MagicIndicatorAdapter(listOf("验证码快捷登录", "账号密码登录")) {
            findViewById<ViewPager>(R.id.mContentVp).currentItem = it
        }.configIndicatorWidth(commonNavigator.context.dip(15).toFloat())

        // With adjust mode off, the tabs keep their own widths instead of being spread evenly
        // across the bar.
        commonNavigator.isAdjustMode = false
        mIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.mIndicator), findViewById<ViewPager>(R.id.mContentVp))

    }

}
