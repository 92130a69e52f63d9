package com.talleto.app.page.article

import android.view.View
import android.widget.ImageView

import com.talleto.app.R
import com.talleto.app.adapter.CommentListAdapter
import com.talleto.app.dialog.ArticleStyleSettingDialog
import com.talleto.app.dialog.CommentClickDialog
import com.talleto.app.dialog.InputCommentDialog
import com.talleto.app.dialog.InputComplaintDialog
import com.talleto.app.factory.data.helper.checkUserId
import com.talleto.app.factory.data.helper.checkUserInfo
import com.talleto.app.factory.model.api.Comment
import com.talleto.app.factory.persistence.Account
import com.talleto.app.utils.AppUtil

import kotlinx.coroutines.experimental.CoroutineScope

class QuickNewsDetailActivity {

    private fun onCommentInputClick(scope: CoroutineScope, view: View?) {
        // The dialog opens only when the check returns non-null; otherwise the block shows the
        // error.
        checkUserInfo {
            showError(it)
        }?.let {
            mInputCommentDialog.show()
        }
    }

    private fun onCollectClick(scope: CoroutineScope, view: View?) {
        checkUserId {
            showError(it)
        }?.let {
            // The new collect state is the inverse of the button's current selection, so each tap
            // toggles it.
            findViewById<ImageView>(R.id.mCollectArticleBtn).isSelected.let { state ->
                mPresenter?.followUpArticle(!state, "3")
            }
        }
    }

    val mArticleStyleSettingDialog by lazy {
        ArticleStyleSettingDialog(this) {
            setOnBrightnessBarChange {
                mBrightness = it
                AppUtil.changeScreenBrightness(window, it)
            }

            setOnTextSizeChange {
                mTextSize = it
            }
        }
    }

    val mCommentAdapter by lazy {
        CommentListAdapter(object : CommentListAdapter.OnClickListener {
            override fun onThumb(comment: Comment) =
                startThumbComment(comment)

            override fun onCommentClick(comment: Comment, pid: String) =
                startReplyComment(comment, pid)

            // A top-level comment click replies with no parent id.
            override fun onCommentClick(comment: Comment) =
                startReplyComment(comment, null)

            override fun onLoadMore() {
                mPresenter?.loadMoreComment()
            }
        })
    }

    /**
     * Account.userId is read once, when this dialog is first used, and stays with that instance.
     */
    val mCommentClickDialog by lazy {
        object : CommentClickDialog(this) {

            override fun onReply(comment: Comment, parentId: String?) {
                // The shared input dialog is reused, so its target comment is replaced before each
                // show.
                mInputCommentDialog.replaceComment(comment, parentId).show()
            }

            override fun onComplain(comment: Comment) {
                mInputComplaintDialog.replaceComment(comment).show()
            }

            override fun onDelete(comment: Comment) {
                mPresenter?.deleteComment(comment)
            }

        }.configUserId(Account.userId)
    }

    /**
     * mNewsId is captured on first use; later changes to it do not reach this dialog.
     */
    val mInputCommentDialog by lazy {
        object : InputCommentDialog(this, mNewsId) {
            override fun onSubmit(
                comment: String,
                newsId: String,
                srcCommentId: String?,
                parentId: String?
            ) {
                // createComment takes parentId before srcCommentId, the reverse of onSubmit's
                // order; newsId is not forwarded.
                mPresenter?.createComment(comment, parentId, srcCommentId)
            }
        }
    }

    val mInputComplaintDialog by lazy {
        object : InputComplaintDialog(this) {
            override fun onSubmit(comment: Comment, complaintContent: String) {
                mPresenter?.complainComment(comment, complaintContent)
            }
        }
    }
}
