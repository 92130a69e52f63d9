/*
 * Shows a bottom-anchored, full-width, cancelable dialog with save and cancel buttons. The dialog
 * is built on the first show(). The listener lambda passed to the constructor runs only the first
 * time save is clicked. Cancel only dismisses the dialog.
 */
package com.talleto.app.dialog

import android.content.Context
import com.talleto.app.R
import com.talleto.app.view.dialog.AlertDialog

class ImageLongClickDialog(context: Context, listener: (Listener)->Unit) {
    /**
     * The configuration lambda fills onSave on first access, and only the save click touches this
     * property.
     */
    internal val mListener by lazy {
        Listener().apply {
            listener(this)
        }
    }
    private val dialog by lazy {
        val imageDialog = AlertDialog.Builder(context)
            .fromBottom(true)
            .setContentView(R.layout.dialog_image_long_click)
            .fullWidth()
            .setCancelable(true)
            .create()
        imageDialog.apply {
            setOnClickListener(R.id.mSaveBtn, onClickListener = {
                mListener.onSave?.invoke()
                imageDialog.dismiss()
            })
            setOnClickListener(R.id.mCancelBtn, onClickListener = {
                imageDialog.dismiss()
            })
        }
    }

    class Listener {
        var onSave: (()->Unit)? = null
    }

    fun show() {
        dialog.show()
    }
}
