/*
 * A bottom dialog of actions on one comment (reply, report, delete, cancel) that hands each choice
 * to the subclass through the three abstract hooks. Callers chain configUserId, then
 * replaceComment, then show. The comment and pid are stored in fields and read only when a button
 * is clicked, so one dialog serves whichever comment was set last.
 */
package com.talleto.app.dialog

import android.content.Context
import android.view.View
import com.talleto.app.R
import com.talleto.app.ext.toGone
import com.talleto.app.ext.toVisible
import com.talleto.app.factory.data.helper.checkUserId
import com.talleto.app.factory.model.api.Comment
import com.talleto.app.view.dialog.AlertDialog
import org.jetbrains.anko.sdk25.coroutines.onClick

abstract class CommentClickDialog(private val context: Context) {
    var pid: String? = null
    private var comment: Comment? = null
    private var currentUserId: String? = null

    /**
     * Built once, on the first call to replaceComment or show, and reused after that; the click
     * handlers read the fields at click time rather than capturing them here.
     */
    private val dialog: AlertDialog by lazy {
        val dialog = AlertDialog.Builder(context)
                .fromBottom(true)
                .setContentView(R.layout.dialog_news_comment_on_click)
                .fullWidth()
                .setCancelable(true)
                .create()

        dialog.getView<View>(R.id.mReplyBtn).onClick {
            // With no user (the login page opens) or no comment set, the button only dismisses the
            // dialog.
            if (checkUserId { } != null && comment != null) {
                onReply(comment!!, pid)
            }
            dialog.dismiss()
        }

        dialog.getView<View>(R.id.mInformBtn).onClick {
            if (checkUserId { } != null && comment != null) {
                onComplain(comment!!)
            }
            dialog.dismiss()
        }

        dialog.getView<View>(R.id.mDeleteBtn).onClick {
            if (checkUserId { } != null && comment != null) {
                onDelete(comment!!)
            }
            dialog.dismiss()
        }

        // Cancel runs no hook, whether or not a user or comment is set.
        dialog.getView<View>(R.id.mCancelBtn).onClick {
            dialog.cancel()
        }
        dialog
    }

    fun show() {
        dialog.show()
    }

    protected abstract fun onReply(comment: Comment, parentId: String?)

    protected abstract fun onDelete(comment: Comment)

    protected abstract fun onComplain(comment: Comment)

    fun replaceComment(comment: Comment, id: String?): CommentClickDialog{
        this.comment = comment
        pid = id
        // With no user id configured, the delete button keeps its last visibility, which is the
        // layout default on first use. Example: user "a" on a comment with user_id "b" hides it.
        if (currentUserId != null) {
            // The delete button is only offered on the current user's own comments
            if (comment.user_id == currentUserId) {
                dialog.getView<View>(R.id.mDeleteBtn).toVisible()
            } else {
                dialog.getView<View>(R.id.mDeleteBtn).toGone()
            }
        }
        return this
    }

    /**
     * Call this before replaceComment, because the delete button's visibility is only updated
     * there.
     */
    fun configUserId(userId: String?): CommentClickDialog {
        currentUserId = userId
        return this
    }
}
