/*
 * Reuses the comment input layout to report one comment through the subclass's onSubmit. The
 * button label and hint are set once, when the dialog is built. Call replaceComment before show().
 * On publish with a target, the text is submitted and then the text and target are cleared. There
 * is no dismiss listener, so cancelling keeps both.
 */
package com.talleto.app.dialog

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talleto.app.R
import com.talleto.app.factory.model.api.Comment
import com.talleto.app.view.dialog.AlertDialog

abstract class InputComplaintDialog(private val context: Context) {
    private val TAG = javaClass.simpleName
    private var comment: Comment? = null
    private val dialog by lazy {
        AlertDialog.Builder(context)
            .setContentView(R.layout.dialog_input_comment)
            .fromBottom(true)
            .fullWidth()
            .setCancelable(true)
            .create().apply {
                getView<TextView>(R.id.mPublishBtn).text = "举报"
                getView<EditText>(R.id.mCommentEt).hint = "请填写举报原因"
                setOnClickListener(R.id.mPublishBtn, onClickListener = {
                    val mParent = it.parent as View
                    val complaintContent = mParent.findViewById<EditText>(R.id.mCommentEt).text.toString()
                    val comment = this@InputComplaintDialog.comment
                    if ( comment != null){
                        onSubmit(comment, complaintContent)
                        clearInputText()
                        clearComment()
                        dismiss()
                    }else{
                        // Without a target, nothing is submitted and the typed text stays for the
                        // next show().
                        Log.e(TAG, "需要设置Comment")
                        dismiss()
                    }
                })
            }
    }

    fun show() {
        dialog.show()
    }

    protected abstract fun onSubmit(comment: Comment, complaintContent: String)

    /**
     * Call this again before each report, because a successful submit clears the target.
     */
    fun replaceComment( comment: Comment): InputComplaintDialog {
        this.comment = comment
        return this
    }

    fun clearComment(): InputComplaintDialog {
        comment = null
        return this
    }

    /**
     * Calling this builds the dialog if show() has not run yet.
     */
    fun clearInputText(): InputComplaintDialog {
        (dialog.getView(R.id.mCommentEt) as EditText).setText("")
        return this
    }

}
