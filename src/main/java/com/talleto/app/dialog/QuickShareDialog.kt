/*
 * Base class for a bottom share sheet with four targets for one item of type T, where subclasses
 * supply each share action. Callers set the item with replaceData, which returns this so it can
 * chain into show. On each show, the dialog hides the first two buttons or the third button when
 * ShareUtil reports that app missing. Any button passes the current item to its handler only when
 * it is non-null, then dismisses.
 */
package com.talleto.app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.talleto.app.R
import com.talleto.app.utils.ShareUtil
import com.talleto.app.view.dialog.AlertDialog

abstract class QuickShareDialog<T>(private val context: Context) {

    protected abstract fun onShareToWeixin(data: T)
    protected abstract fun onShareToWeixinQuan(data: T)
    protected abstract fun onShareToWeibo(data: T)
    protected abstract fun onShareUrl(data: T)

    /**
     * Read when a button is clicked, not when the dialog is shown, so the latest replaceData value
     * is the one shared. If it is null, a click only dismisses.
     */
    private var news: T? = null

    private val dialog: AlertDialog by lazy {
        AlertDialog.Builder(context).setContentView(R.layout.dialog_bottom_quick_share).fromBottom(true).fullWidth()
                .setCancelable(true)
                .create().apply {
                    setOnClickListener(R.id.mShareToFriendBtn) {
                        news?.let { onShareToWeixin(it) }
                        this.dismiss()
                    }
                    setOnClickListener(R.id.mShareToFriendQuanBtn) {
                        news?.let { onShareToWeixinQuan(it) }
                        this.dismiss()
                    }
                    setOnClickListener(R.id.mShareToWbBtn) {
                        news?.let { onShareToWeibo(it) }
                        this.dismiss()
                    }
                    setOnClickListener(R.id.mShareUrl) {
                        news?.let { onShareUrl(it) }
                        this.dismiss()
                    }
                }
    }

    /**
     * Visibility is checked again on every show, so installing or removing an app between shows is
     * reflected. The first call also builds the lazy dialog.
     */
    fun show() {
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

    fun replaceData(news: T?): QuickShareDialog<T> {
        this.news = news
        return this
    }
}
