/*
 * Shows a privacy agreement dialog that the user can leave only through its yes or no button,
 * sized to 85% of the screen width and 70% of its height. The caller's lambda fills in a Listener
 * with optional onYes/onNo callbacks. Each button runs its callback, if set, and then dismisses
 * the dialog.
 */
package com.talleto.app.dialog

import android.content.Context
import com.talleto.app.R
import com.talleto.app.utils.AppUtil
import com.talleto.app.view.dialog.AlertDialog

class PrivacyAgreementDialog(context: Context, listener: Listener.() -> Unit) {

    class Listener {
        var onYes: (() -> Unit)? = null
        var onNo: (() -> Unit)? = null
    }

    /**
     * Lazy, so the caller's configuration lambda runs only on the first button click, not at
     * construction.
     */
    private val mListener: Listener by lazy {
        Listener().also(listener)
    }

    private val dialog: AlertDialog by lazy {
        // Size example: a 1080 by 1920 screen gives a 918 by 1344 dialog, with each product
        // truncated by toInt.
        AlertDialog.Builder(context)
                .setContentView(R.layout.dialog_privacy_agreement)
                .setCancelable(false)
                .setWidthAndHeight((AppUtil.getScreenWidth(context) * 0.85).toInt(), (AppUtil.getScreenHeight(context) * 0.7).toInt())
                .create().apply {
                    setOnClickListener(R.id.mYesBtn) {
                        mListener.onYes?.invoke()
                        this.dismiss()
                    }
                    setOnClickListener(R.id.mNoBtn) {
                        mListener.onNo?.invoke()
                        this.dismiss()
                    }
                }
    }

    fun show() {
        dialog.show()
    }
}
