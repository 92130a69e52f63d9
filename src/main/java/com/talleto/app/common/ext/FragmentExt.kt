/*
 * Fragment helpers that load an avatar through Glide into a view from the fragment's layout, and
 * show non-empty messages as toasts through Application.
 */
package com.talleto.app.common.ext

import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.widget.ImageView

import com.talleto.app.common.R
import com.talleto.app.common.app.Application
import com.talleto.app.common.tools.GlideApp

fun Fragment.loadPortraitImg(@IdRes idRes: Int, url: String?) {
    if (url.isValidUrl()) {
        GlideApp.with(this)
                .load(url)
                .placeholder(R.drawable.ic_default_avatar)
                .into(view?.findViewById<ImageView>(idRes) as ImageView)
    }
}

fun Fragment.toast(msg: String?) {
    // Null and empty messages are dropped without showing a toast.
    msg?.let {
        if (msg.isNotEmpty()) {
            Application.showToast(msg)
        }
    }
}
