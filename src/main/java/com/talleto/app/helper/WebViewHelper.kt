package com.talleto.app.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebView 的通用设置
 */
object WebViewHelper {

    /**
     * JavaScript and DOM storage on, pages fit the view width, and http(s) links open inside the
     * WebView instead of an outside browser. Other schemes are dropped.
     */
    fun initView(webView: WebView) {
        initSettings(webView)
        webView.webViewClient = LocalWebViewClient(null)
    }

    /**
     * As initView(webView); links with other schemes (tel:, mailto:, app links) are handed to
     * the system through activity.
     */
    fun initView(webView: WebView, activity: Activity) {
        initSettings(webView)
        webView.webViewClient = LocalWebViewClient(activity)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initSettings(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            defaultTextEncodingName = "UTF-8"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }

    private class LocalWebViewClient(private val activity: Activity?) : WebViewClient() {
        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            if (url == null) return true
            val scheme = Uri.parse(url).scheme?.toLowerCase()
            if (scheme == "http" || scheme == "https") {
                // Not overridden: the WebView loads it itself.
                return false
            }
            activity?.let {
                try {
                    it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                }
            }
            return true
        }
    }
}
