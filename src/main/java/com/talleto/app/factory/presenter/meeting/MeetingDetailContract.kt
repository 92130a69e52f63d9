/*
 * Defines the meeting detail screen's contract, pairing presenter requests (detail, cover,
 * articles, comments, collecting, calendar reminders) with matching view callbacks. View callbacks
 * have empty default bodies, so an implementing view overrides only the results it shows. Comment
 * actions take a whole Comment, while the thumb-up result reports back just the comment id and new
 * state.
 */
package com.talleto.app.factory.presenter.meeting

import android.support.annotation.StringRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.talleto.app.factory.model.api.Comment
import com.talleto.app.factory.model.api.MeetingCorrelationDetail
import com.talleto.app.factory.model.api.MeetingCover
import com.talleto.app.factory.model.api.MeetingDetail
import com.talleto.app.factory.presenter.IContract

interface MeetingDetailContract : IContract {
    interface IPresenter : IContract.IPresenter {

        fun requestDetail()
        fun requestCover()
        fun requestArticles()
        fun refreshComments()
        fun loadMoreComments()
        fun collect(meetingId: String, collect: Boolean)
        /**
         * srcCommentId and replyId default to null, so a caller can pass only the comment text.
         */
        fun addComment(comment: String, srcCommentId: String? = null, replyId: String? = null)
        fun thumbUpComment(comment: Comment)
        fun deleteComment(comment: Comment)
        fun complainComment(comment: Comment, complainContent: String)
        /**
         * success is nullable, so a caller that needs no completion callback can pass null.
         */
        fun setMeetingCalendar(
            id: String,
            start: Long,
            end: Long,
            success: (() -> Unit)?
        )
    }

    interface IView : IContract.IView<IPresenter> {
        fun onRequestMeetingSuccess(meetingDetail: MeetingDetail) {}
        fun onRequestCoverSuccess(meetingCover: MeetingCover) {}
        fun onRequestArticlesSuccess(articles: List<MeetingCorrelationDetail>) {}
        fun onRefreshCommentsSuccess(meetingComments: List<Comment>) {}
        fun onLoadMoreCommentsSuccess(meetingComments: List<Comment>) {}
        fun onCollectSuccess(collect: Boolean) {}
        fun onThumbUpCommentSuccess(commentId: String, isThumbUp: Boolean) {}
        fun onAddCommentSuccess() {}
        fun onComplainCommentSuccess() {}
        fun onDeleteCommentSuccess(comment: Comment) {}
        /**
         * Defaults to null, so a view without a comment list supplies no adapter.
         */
        fun provideCommentListAdapter(): BaseQuickAdapter<*, *>? = null
        fun onRemindSuccess(remind: Boolean) {}
        /**
         * Only delegates to the parent default; str must be a string resource id.
         */
        override fun showError(@StringRes str: Int) {
            super.showError(str)
        }
    }
}
