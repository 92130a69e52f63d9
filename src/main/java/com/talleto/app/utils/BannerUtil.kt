package com.talleto.app.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.talleto.app.R
import com.youth.banner.Banner
import com.youth.banner.view.BannerViewPager

object BannerUtil {
    /**
     *  @param  bannerWidthScale banner的宽度 与 viewpager的宽度 的比例
     *  @param  bannerItemScale banner的中间item的缩放比例
     *  @param  bannerItemSpaceScale  item与item之间的间距缩放尺寸
     */
    @SuppressLint("ClickableViewAccessibility")
    fun galleryStyle(banner: Banner, bannerWidthScale: Float = 0.7f, bannerItemScale: Float = 0.8f, bannerItemSpaceScale: Float = 0.1f) {
        val pager = banner.findViewById<BannerViewPager>(R.id.bannerViewPager)
        // Keeps up to 5 pages on each side so the side items stay rendered.
        banner.setOffscreenPageLimit(5)

        // set transform to viewpager
        pager.setPageTransformer(false, ScaleInOutTransformer(bannerItemScale, bannerItemSpaceScale))
        // set width for viewpager,in order to show left and right item
        val lp = pager.layoutParams
        // A width of 0 or less (match or wrap) falls back to the screen width: 1080px × 0.7 =
        // 756px.
        var width = if (lp.width <= 0) {
            (banner.context.resources.displayMetrics.widthPixels * bannerWidthScale).toInt()
        } else {
            (lp.width * bannerWidthScale).toInt()
        }
        // The narrower, centred pager leaves room for neighbours; the cast throws unless the
        // params are RelativeLayout.LayoutParams.
        lp.width = width
        (lp as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)

        // A negative margin pulls neighbours inward: 756px × 0.1 gives -75px.
        pager.pageMargin = (-width * bannerItemSpaceScale).toInt()

        // set touch event to dispatch all views in viewpager.
        banner.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Touches outside the narrower pager are forwarded so swipes there still move it.
                return pager.dispatchTouchEvent(event)
            }

        })
    }

    /**
     *  将indicator添加到视图的最上层
     */
    fun bringIndicatorToFront(banner: Banner) {
        (banner.findViewById<View>(R.id.circleIndicator) as View).bringToFront()
    }
}
