package com.talleto.app.common.app

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import com.talleto.app.common.widget.convention.PlaceHolderView

/**
 * 所有 Activity 的基类
 *
 * onCreate runs initWindows → initBefore → setContentView(contentLayoutId) → initWidget →
 * initData, in that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Loading/error/empty placeholder of the page, if it has one.
     */
    protected var mPlaceHolderView: PlaceHolderView? = null

    /**
     * 页面布局
     */
    abstract val contentLayoutId: Int

    /**
     * 页面名称
     */
    abstract val activityName: String

    /**
     * true lays the content out under a transparent status bar.
     */
    protected open val enableTransparentStatus: Boolean = false

    /**
     * true asks for dark status bar icons (API 23+), for pages with a light top.
     */
    protected open val enableLightStatusBar: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindows()
        initBefore()
        setContentView(contentLayoutId)
        initWidget()
        initData()
    }

    /**
     * Applies the status bar flags before the content is set. Overriding it without calling super
     * leaves the window as the theme made it.
     */
    protected open fun initWindows() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        var flags = window.decorView.systemUiVisibility
        if (enableTransparentStatus) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = if (enableLightStatusBar) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
        window.decorView.systemUiVisibility = flags
    }

    /**
     * Runs before the content view is set.
     */
    protected open fun initBefore() {
    }

    /**
     * Runs once the content view is set; views can be looked up here.
     */
    protected open fun initWidget() {
    }

    /**
     * Runs after initWidget.
     */
    protected open fun initData() {
    }

    /**
     * The toolbar's up arrow acts like the back key.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The visible BaseFragments get the press first; the first one returning true consumes it.
     */
    override fun onBackPressed() {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is BaseFragment && fragment.isVisible && fragment.userVisibleHint) {
                if (fragment.onBackPressed()) return
            }
        }
        super.onBackPressed()
    }
}
