/*
 * Collects text for a new comment or a reply on one news item and passes it to the subclass's
 * onSubmit. Call replaceComment before show() to make the dialog a reply. show() then sets the
 * reply hint and button text. Dismissing the dialog clears the text and the reply target, and that
 * includes the dismiss after publish. Each later show() is a new comment unless replaceComment is
 * called again.
 */
package com.talleto.app.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talleto.app.R
import com.talleto.app.factory.model.api.Comment
import com.talleto.app.view.dialog.AlertDialog

abstract class InputCommentDialog(private val context: Context, private val newsId: String) {
    private var pid: String? = null
    private var comment: Comment? = null
    private val dialog by lazy {
        val inputDialog = AlertDialog.Builder(context)
            .setContentView(R.layout.dialog_input_comment)
            .fromBottom(true)
            .fullWidth()
            .setCancelable(true)
            .setOnDismissListener {
                // Without this, a reply target would carry over into the next show().
                clearInputText()
                clearComment()
            }
            .create()
        inputDialog.apply {
            setOnClickListener(R.id.mPublishBtn, onClickListener = {
                val mParent = it.parent as View
                val reply = mParent.findViewById<EditText>(R.id.mCommentEt).text.toString()
                val replyTo = comment
                if (replyTo?.id == null) {
                    // With no target id, pid fills both arguments, so a new top-level comment
                    // sends null twice.
                    onSubmit(reply, newsId, pid, pid)
                }
                else {
                    // The target's id becomes srcCommentId and pid stays the parentId. For
                    // example, target id 42 with pid "7" sends "42" and "7".
                    onSubmit(reply, newsId, replyTo.id.toString(), pid)
                }
                dismiss()
            })
        }
    }

    fun show() {
        val replyTo = this.comment
        // This is the first access to dialog, so it builds the view here.
        val mInputEt = dialog.getView(R.id.mCommentEt) as EditText
        val mPublishBtn = dialog.getView(R.id.mPublishBtn) as TextView
        if ( replyTo != null) {
            mInputEt.hint = "回复 ${replyTo.nick_name}:"
            mPublishBtn.text = "回复"
        }
        else {
            mInputEt.hint = "说说你的看法"
            mPublishBtn.text = "发布"
        }
        dialog.show()
    }

    /**
     * 当id=null时，用于发表
     */
    protected abstract fun onSubmit(comment: String, newsId: String, srcCommentId: String?, parentId: String?)

    /**
     * This sets the reply target and the parent id used by the publish button, and returns this so
     * a call can chain into show().
     */
    fun replaceComment(comment: Comment, id: String?): InputCommentDialog {
        this.comment = comment
        pid = id
        return this
    }

    fun clearComment(): InputCommentDialog {
        pid = null
        comment = null
        return this
    }

    fun clearInputText(): InputCommentDialog {
        (dialog.getView(R.id.mCommentEt) as EditText).setText("")
        return this
    }

}
