/*
 * Shows a full-width, bottom-anchored share menu for a payload of type T, and subclasses decide
 * what each share target does with it. Callers set the payload with replaceData and then call
 * show(). show() hides the WeChat buttons or the Weibo button when that app isn't installed, then
 * displays the lazily built dialog. Each button passes the current payload to its handler and then
 * dismisses.
 */
package com.talleto.app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.talleto.app.R
import com.talleto.app.utils.ShareUtil
import com.talleto.app.view.dialog.AlertDialog

abstract class ShareDialog<T : Any?> constructor(private val context: Context) {
    /**
     * Built on the first show(). The click handlers read news when clicked, not when built, so a
     * later replaceData still takes effect.
     */
    private val dialog : AlertDialog by lazy {
        AlertDialog.Builder(context)
            .setContentView(R.layout.dialog_bottom_share)
            .fromBottom(true)
            .fullWidth()
            .setCancelable(true)
            .create()
            .apply {
                setOnClickListener(R.id.mShareToFriendBtn) {
                    // A null payload skips the handler, but the dialog is still dismissed.
                    news?.apply { onShareToWeixin(this) }
                    dismiss()
                }
                setOnClickListener(R.id.mShareToFriendQuanBtn) {
                    news?.apply { onShareToWeixinQuan(this) }
                    dismiss()
                }
                setOnClickListener(R.id.mShareToWbBtn) {
                    news?.apply { onShareToWeibo(this) }
                    dismiss()
                }
                setOnClickListener(R.id.mShareUrl) {
                    news?.apply { onShareUrl(this) }
                    dismiss()
                }
            }
    }

    private var news : T? = null

    protected abstract fun onShareToWeixin(data : T)
    protected abstract fun onShareToWeixinQuan(data : T)
    protected abstract fun onShareToWeibo(data : T)
    protected abstract fun onShareUrl(data : T)

    /**
     * Returns this so a call chain like replaceData(item).show() works. Passing null clears the
     * payload.
     */
    fun replaceData(news: T?) : ShareDialog<T> {
        this@ShareDialog.news = news
        return this@ShareDialog
    }

    fun show() {
        // Visibility is set again on every show, so an app installed or removed between shows
        // changes which buttons appear.
        if (ShareUtil.isWxInstall(context)) {
            dialog.getView<TextView>(R.id.mShareToFriendBtn).visibility = View.VISIBLE
            dialog.getView<TextView>(R.id.mShareToFriendQuanBtn).visibility = View.VISIBLE
        } else {
            dialog.getView<TextView>(R.id.mShareToFriendBtn).visibility = View.GONE
            dialog.getView<TextView>(R.id.mShareToFriendQuanBtn).visibility = View.GONE
        }
        if (ShareUtil.isWbInstall(context)) {
            dialog.getView<TextView>(R.id.mShareToWbBtn).visibility = View.VISIBLE
        } else {
            dialog.getView<TextView>(R.id.mShareToWbBtn).visibility = View.GONE
        }

        dialog.show()
    }
}
