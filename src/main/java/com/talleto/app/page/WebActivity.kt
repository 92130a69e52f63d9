/*
 * Shows the url extra in a WebView set up by WebViewHelper with this activity, so links other than
 * http(s) are handed to the system. A chrome client drives the progress bar and the toolbar title,
 * and the lifecycle overrides resume, pause and finally destroy the WebView.
 */
package com.talleto.app.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.talleto.app.R
import com.talleto.app.common.app.BaseToolbarActivity
import com.talleto.app.helper.WebViewHelper
import kotlinx.android.synthetic.main.activity_web.*
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 网页页面：在 WebView 中打开一个链接，标题栏显示网页标题
 *
 * Back walks the WebView's history first and leaves the page once there is none.
 */
class WebActivity : BaseToolbarActivity() {

    override val contentLayoutId = R.layout.activity_web
    override val activityName = "网页页面"

    companion object {
        private const val KEY_URL = "url"

        fun show(context: Context, url: String) {
            val intent = Intent(context, WebActivity::class.java).putExtra(KEY_URL, url)
            // An activity started from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun initWidget() {
        super.initWidget()

        // 返回键点击事件
        mBackBtn.onClick {
            // Unlike the back key, this closes the page at once without walking the WebView
            // history.
            finish()
        }

        WebViewHelper.initView(mWebView, this)
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                mProgressBar.progress = newProgress
                // Hidden at 100 and shown again as soon as the next page reports less.
                mProgressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                tv_title.text = title ?: ""
            }
        }

        val url = intent.getStringExtra(KEY_URL)
        // With no url there is nothing to load, so the page closes and returns before loadUrl.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        mWebView.loadUrl(url)
    }

    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        mWebView.onResume()
    }

    override fun onPause() {
        mWebView.onPause()
        super.onPause()
    }

    /**
     * The WebView leaves its parent before destroy() so it is not destroyed while still in the
     * view tree.
     */
    override fun onDestroy() {
        (mWebView.parent as? ViewGroup)?.removeView(mWebView)
        mWebView.destroy()
        super.onDestroy()
    }
}
