/*
 * The fields hold the shown player view, its callback and its activity. They also keep the
 * orientation and system UI flags saved at show time, so that hide can restore them.
 * onShowCustomView fills this state and onHideCustomView restores and clears it.
 */
package com.talleto.app.view.video

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.widget.FrameLayout

/**
 * WebChromeClient that lets HTML5 video in the page go full screen: the player view the WebView
 * hands over is laid over the whole activity window in landscape, and put back on exit (the
 * page's exit button or hideCustomView). The activity is found through the player view's context,
 * which is the WebView's.
 */
@Suppress("ClassName")
class xWebChromeClient : WebChromeClient() {

    /**
     * A non-null value means full screen is active. Both methods check it as their guard.
     */
    private var mCustomView: View? = null
    private var mCallback: CustomViewCallback? = null
    private var mActivity: Activity? = null
    private var mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    private var mOriginalSystemUiVisibility = 0

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        if (mCustomView != null) {
            // Already full screen: refuse the second view.
            callback.onCustomViewHidden()
            return
        }
        val activity = findActivity(view.context)
        // When the context chain holds no Activity, the WebView is told at once that the view is
        // hidden and nothing else changes.
        if (activity == null) {
            callback.onCustomViewHidden()
            return
        }
        val decor = activity.window.decorView as ViewGroup
        mCustomView = view
        mCallback = callback
        mActivity = activity
        // The saved values are read before anything is changed, so hide restores the exact earlier
        // values.
        mOriginalOrientation = activity.requestedOrientation
        mOriginalSystemUiVisibility = decor.systemUiVisibility

        view.setBackgroundColor(Color.BLACK)
        // The view is added to the decor view on top of all existing content, so it covers the
        // whole window.
        decor.addView(view, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        @Suppress("DEPRECATION")
        decor.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        // SENSOR_LANDSCAPE lets the sensor pick either landscape direction.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    override fun onHideCustomView() {
        // A hide with no view shown does nothing.
        val view = mCustomView ?: return
        val activity = mActivity
        if (activity != null) {
            val decor = activity.window.decorView as ViewGroup
            decor.removeView(view)
            decor.systemUiVisibility = mOriginalSystemUiVisibility
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.requestedOrientation = mOriginalOrientation
        }
        // The state is cleared before the WebView is notified, so a later show starts from empty
        // fields.
        val callback = mCallback
        mCustomView = null
        mCallback = null
        mActivity = null
        callback?.onCustomViewHidden()
    }

    private fun findActivity(context: Context?): Activity? {
        var c = context
        // Each ContextWrapper's base context is checked in turn. Reaching a context that is not a
        // wrapper ends the search with null.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
