/*
 * Activity helpers that find a view by id, then attach an Anko coroutine click listener or load an
 * avatar with a placeholder through Glide.
 */
package com.talleto.app.common.ext

import android.app.Activity
import android.support.annotation.IdRes
import android.view.View
import android.widget.ImageView

import com.talleto.app.common.R
import com.talleto.app.common.tools.GlideApp

import org.jetbrains.anko.sdk25.coroutines.onClick

fun Activity.onClick(@IdRes idRes: Int, listener: ((View?) -> Unit)?) {
    (findViewById<View>(idRes) as View).onClick { listener?.invoke(it) }
}

fun Activity.loadPortraitImg(@IdRes idRes: Int, url: String?) {
    url?.let {
        // A null or invalid URL skips loading entirely, leaving the view unchanged.
        if (url.isValidUrl()) {
            GlideApp.with(this)
                    .load(url)
                    .placeholder(R.drawable.ic_default_avatar)
                    .into(findViewById<ImageView>(idRes))
        }
    }
}
