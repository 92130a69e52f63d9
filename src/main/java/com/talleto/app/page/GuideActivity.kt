/*
 * Shows a three-page swipeable onboarding screen. Each page is inflated from one item layout with
 * its own drawable, and a circle indicator is bound to the pager. Page changes fade the experience
 * button in on the last page and out elsewhere. That button and the skip button both open the main
 * screen and finish this activity.
 */
package com.talleto.app.page

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.annotation.DrawableRes
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView

import com.talleto.app.R
import com.talleto.app.common.app.BaseActivity
import com.talleto.app.ext.isVisible
import com.talleto.app.ext.toGone
import com.talleto.app.ext.toVisible
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_guide.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class GuideActivity : BaseActivity() {
    override val activityName: String = "引导页"

    companion object {
        fun show(context: Context) {
            context.startActivity(Intent(context, GuideActivity::class.java))
        }
    }

    override fun initWidget() {
        super.initWidget()
        mSkipBtn.onClick { gotoMain() }
        mExperienceBtn.onClick { gotoMain() }

        // 初始化 ViewPager
        mViewPager.adapter = mViewPagerAdapter
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Pixel width of one indicator step (31dp scaled by screen density), used to turn
            // scroll progress into an offset.
            val indicatorWidth = dip(31)

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                Logger.i("position: $position, positionOffset: $positionOffset, positionOffsetPixels: $positionOffsetPixels")
                // The offset grows smoothly across pages. At density 2 the step is 62px, so
                // position 1 with offset 0.5 gives 62 × 1.5 = 93.
                moveIndicator((indicatorWidth * (positionOffset + position)).toInt())
            }

            override fun onPageSelected(position: Int) {
                // Index 2 is the last of the three pages, so only there does the button fade in
                // over 500 ms.
                if (position == 2) {
                    val animation = AlphaAnimation(0.0f, 1.0f)
                    animation.duration = 500
                    // fillAfter keeps the final alpha after the animation ends, so the button
                    // stays opaque instead of snapping back.
                    animation.fillAfter = true
                    mExperienceBtn.startAnimation(animation)
                    mExperienceBtn.toVisible()
                } else {
                    // Fade out only when the button is showing, so moving between the first two
                    // pages doesn't replay the animation on a hidden button.
                    if (mExperienceBtn.isVisible()) {
                        val animation = AlphaAnimation(1.0f, 0.0f)
                        animation.duration = 500
                        animation.fillAfter = true
                        mExperienceBtn.startAnimation(animation)
                    }
                    mExperienceBtn.toGone()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            private fun moveIndicator(distance: Int) {
                // TODO 移动 indicator
            }
        })

        // 初始化 Indicator
        mIndicator.navigator = CircleNavigator(applicationContext).apply {
            // Matches the adapter's page count of three, giving one circle per page.
            circleCount = 3
            circleColor = Color.parseColor("#ff0000")
        }
        // Links the indicator to the pager so the selected circle follows the current page.
        ViewPagerHelper.bind(mIndicator, mViewPager)
    }

    private fun gotoMain() {
        MainActivity.show(this)
        finish()
    }

    // 初始化 ViewPager 的内容
    private val mViewPagerAdapter by lazy {
        object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                // Each page's key is the inflated view itself, as returned by instantiateItem.
                return view == `object`
            }

            override fun getCount(): Int = 3

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // The view is not attached during inflation because it is added to the container
                // just below, and destroyItem removes that same view.
                val view = layoutInflater.inflate(R.layout.item_guide, container, false)
                (view.findViewById<View>(R.id.mContent) as ImageView).setImageResource(getImageRes(position))
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            @DrawableRes
            private fun getImageRes(position: Int): Int {
                // Any position other than 0 or 1 falls back to the third image, which covers page
                // 2.
                return when (position) {
                    0 -> R.drawable.bg_guide_1
                    1 -> R.drawable.bg_guide_2
                    else -> R.drawable.bg_guide_3
                }
            }
        }
    }

    /**
     * Layout holding mSkipBtn, mExperienceBtn, mViewPager and mIndicator, which are reached
     * through the synthetic import.
     */
    override val contentLayoutId: Int = R.layout.activity_guide
}
