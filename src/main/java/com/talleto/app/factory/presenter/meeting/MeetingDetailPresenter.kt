/*
 * Drives the detail screen for one meeting, whose id is fixed at construction. Each method sends a
 * request through a helper object, then routes success to the matching view callback and any
 * failure to view.showError. Comments load ten per page: refreshComments sends no cursor, and both
 * comment loaders store the last item's id in lastId, which loadMoreComments sends as its cursor.
 * The view is read through a safe call each time, so results that arrive while it is null are
 * dropped.
 */
package com.talleto.app.factory.presenter.meeting

import com.talleto.app.factory.data.helper.CommentHelper
import com.talleto.app.factory.data.helper.ComplaintHelper
import com.talleto.app.factory.data.helper.MeetingHelper
import com.talleto.app.factory.data.helper.NewsHelper
import com.talleto.app.factory.data.helper.checkUserId
import com.talleto.app.factory.model.api.CollectionRequest
import com.talleto.app.factory.model.api.Comment
import com.talleto.app.factory.model.api.CommentDetail
import com.talleto.app.factory.model.api.ComplainReq
import com.talleto.app.factory.model.api.MeetingCommentReq
import com.talleto.app.factory.model.api.NewsCommentSaveReq
import com.talleto.app.factory.model.api.NewsCommentThumbUpReq
import com.talleto.app.factory.presenter.BasePresenter

class MeetingDetailPresenter(view: MeetingDetailContract.IView, private val meetingId: String) :
    BasePresenter<MeetingDetailContract.IView>(view), MeetingDetailContract.IPresenter {

    override fun setMeetingCalendar(id: String, start: Long, end: Long, success: (() -> Unit)?) {
        MeetingHelper.setMeetingCalendar(id, start, end, { success?.invoke() }, { view?.showError(it) })
    }

    override fun collect(meetingId: String, collect: Boolean) {
        // A null result from checkUserId ends the method before any request is sent, and its error
        // lambda reports to the view.
        checkUserId({ view?.showError(it) }) ?: return
        // type "2" is meeting; action "1" collects, "2" cancels
        val req = CollectionRequest(meetingId, "2", if (collect) "1" else "2")
        // Both branches report the requested state back through onCollectSuccess.
        if (collect) {
            MeetingHelper.collectMeeting(req, { view?.onCollectSuccess(collect) }, { view?.showError(it) })
        } else {
            MeetingHelper.uncollectMeeting(req, { view?.onCollectSuccess(collect) }, { view?.showError(it) })
        }
    }

    override fun thumbUpComment(comment: Comment) {
        // The success callback reads comment.good when it runs and passes whether it equals 1.
        NewsHelper.thumbUpNewsComment(
            NewsCommentThumbUpReq(comment.id.toString(), 2, comment.good),
            { view?.onThumbUpCommentSuccess(comment.id.toString(), comment.good == 1) },
            { view?.showError(it) })
    }

    override fun refreshComments() {
        MeetingHelper.requestMeetingComments(
            MeetingCommentReq(meetingId, "2", 10, null),
            {
                // The cursor is stored before the view updates, so a load-more started from the
                // new list pages from this result.
                saveLastCommentId(it)
                view?.apply {
                    provideCommentListAdapter()?.run {
                        // An empty page calls loadMoreEnd so the adapter stops offering more; any
                        // other page calls loadMoreComplete.
                        if (it.items.isEmpty()) loadMoreEnd() else loadMoreComplete()
                    }
                    onRefreshCommentsSuccess(it.items)
                }
            },
            { view?.showError(it) })
    }

    override fun requestCover() {
        MeetingHelper.requestMeetingCover(meetingId, { view?.onRequestCoverSuccess(it) }, { view?.showError(it) })
    }

    override fun addComment(comment: String, srcCommentId: String?, replyId: String?) {
        // Meeting comments are saved through the news helper and are marked by the TYPE_METTING
        // type.
        NewsHelper.saveComment(
            NewsCommentSaveReq(meetingId, comment, srcCommentId, replyId, NewsCommentSaveReq.TYPE_METTING),
            { view?.onAddCommentSuccess() },
            { view?.showError(it) }
        )
    }

    override fun deleteComment(comment: Comment) {
        // Besides the meeting and comment ids, the request carries the comment author's id and
        // type 2.
        CommentHelper.deleteComment(
            meetingId,
            comment.id.toString(),
            comment.user_id.toString(),
            2,
            { view?.onDeleteCommentSuccess(comment) },
            { view?.showError(it) })
    }

    override fun requestArticles() {
        MeetingHelper.requestMeetingArticles(meetingId, { view?.onRequestArticlesSuccess(it) }, { view?.showError(it) })
    }

    override fun loadMoreComments() {
        // Same handling as refreshComments but sent with lastId, which is still null if no page
        // has loaded yet.
        MeetingHelper.requestMeetingComments(
            MeetingCommentReq(meetingId, "2", 10, lastId),
            {
                saveLastCommentId(it)
                view?.apply {
                    provideCommentListAdapter()?.run {
                        if (it.items.isEmpty()) loadMoreEnd() else loadMoreComplete()
                    }
                    onLoadMoreCommentsSuccess(it.items)
                }
            },
            { view?.showError(it) })
    }

    override fun requestDetail() {
        MeetingHelper.requestMeetingDetail(meetingId, { view?.onRequestMeetingSuccess(it) }, { view?.showError(it) })
    }

    override fun complainComment(comment: Comment, complainContent: String) {
        // The complaint carries the comment's own type rather than a fixed meeting type.
        ComplaintHelper.complain(
            ComplainReq(comment.id.toString(), complainContent, comment.type),
            { view?.onComplainCommentSuccess() },
            { view?.showError(it) }
        )
    }

    // id of the last loaded comment, used as the paging cursor
    private var lastId: String? = null
    /**
     * An empty page leaves lastId unchanged; for a page whose last item has id 40, lastId becomes
     * "40".
     */
    private fun saveLastCommentId(resp: CommentDetail) {
        if (resp.items.isNotEmpty()) {
            lastId = resp.items.last().id.toString()
        }
    }

    override fun putPresenterToView() {
        // Registers this presenter on the view if one is attached.
        view?.putPresenter(this)
    }


}
