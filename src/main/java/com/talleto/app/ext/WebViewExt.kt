/*
 * WebView shortcuts: two set up clients through WebViewHelper, and one renders an HTML string as
 * UTF-8 with no base URL.
 */
package com.talleto.app.ext

import android.app.Activity
import android.webkit.WebView
import com.talleto.app.helper.WebViewHelper

fun WebView.initLocalClient(){
    WebViewHelper.initView(this)
}

fun WebView.initLocalClient(act: Activity){
    WebViewHelper.initView(this, act)
}

fun WebView.loadLocalUTF8Html(content: String){
    loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
}
