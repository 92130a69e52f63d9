/*
 * Drives the article detail screen: each view action is passed to a data helper with a success and
 * a failure callback, and results go back through the nullable view, so callbacks do nothing once
 * it is null. Comment paging shares one cursor: refreshComment asks for the first page with no
 * cursor, loadMoreComment sends lastCommentId, and both update it through saveLastCommentId, so a
 * refresh should come before load-more. Follow, subscribe and collect actions first go through
 * checkUserId. Loading errors equal to the network-error resource string become a toast rather
 * than an error on the view.
 */
package com.talleto.app.factory.presenter.article

import com.talleto.app.common.app.Application
import com.talleto.app.factory.Factory
import com.talleto.app.factory.R
import com.talleto.app.factory.data.helper.AuthorHelper
import com.talleto.app.factory.data.helper.ColumnHelper
import com.talleto.app.factory.data.helper.CommentHelper
import com.talleto.app.factory.data.helper.ComplaintHelper
import com.talleto.app.factory.data.helper.NewsHelper
import com.talleto.app.factory.data.helper.checkUserId
import com.talleto.app.factory.model.api.Comment
import com.talleto.app.factory.model.api.ComplainReq
import com.talleto.app.factory.model.api.FollowListReq
import com.talleto.app.factory.model.api.FollowTag
import com.talleto.app.factory.model.api.NewsCommentReq
import com.talleto.app.factory.model.api.NewsCommentSaveReq
import com.talleto.app.factory.model.api.NewsCommentThumbUpReq
import com.talleto.app.factory.presenter.BasePresenter

class NewsDetailPresenter(
    view: ArticleDetailContract.IView,
    private val newsId: String,
    private val newsType: String
) : BasePresenter<ArticleDetailContract.IView>(view), ArticleDetailContract.IPresenter {

    /**
     * Paging cursor sent by loadMoreComment; until the first page arrives it holds "0".
     */
    private var lastCommentId: String = "0"
    private var authorId: String = ""

    /**
     * Recommended items for this news id go to the view; failures are split the same way as in the
     * other loading methods.
     */
    override fun refreshCorrelation() {
        NewsHelper.requestCorrelation(newsId, {
            view?.onRequestRecommendSuccess(it)
        }, {
            // A network failure arrives as this resource id string
            if (it == Factory.resourceString(R.string.data_network_error)) {
                Application.showToast("网络不给力")
            } else {
                view?.showError(it)
            }
        })
    }

    /**
     * The body runs only when checkUserId gives a non-null result. On failure the view is told the
     * opposite of isFocus, so the follow button goes back to its state before the tap.
     */
    override fun focusAuthor(authorId: String, authorType: String, isFocus: Boolean) {
        checkUserId({
            view?.showError(it)
        })?.let {
            if (isFocus) {
                AuthorHelper.focus(FollowListReq(authorId, authorType), {
                    view?.onFocusAuthorSuccess(isFocus)
                }, {
                    view?.onFocusAuthorSuccess(!isFocus)
                    view?.showError(it)
                })
            } else {
                AuthorHelper.unfocus(FollowListReq(authorId, authorType), {
                    view?.onFocusAuthorSuccess(isFocus)
                }, {
                    view?.onFocusAuthorSuccess(!isFocus)
                    view?.showError(it)
                })
            }
        }
    }

    /**
     * Unlike focusAuthor, a failure here only shows the error and does not reset the subscribe
     * state on the view.
     */
    override fun subscribeSpecialColumn(columnId: String, isSubscribe: Boolean) {
        checkUserId({ view?.showError(it) })?.let {
            if (isSubscribe) {
                ColumnHelper.saveColumn(FollowListReq(columnId, FollowTag.TYPE_COLUMN), {
                    view?.onSubscribeSpecialColumnSuccess(true)
                }, {
                    view?.showError(it)
                })
            } else {
                ColumnHelper.removeColumn(FollowListReq(columnId, FollowTag.TYPE_COLUMN), {
                    view?.onSubscribeSpecialColumnSuccess(false)
                }, {
                    view?.showError(it)
                })
            }
        }
    }

    /**
     * A single detail response feeds both the cover and the body callbacks, in that order.
     * authorId is taken from the first authorInfo entry and is left unchanged when the list is
     * empty.
     */
    override fun requestNewsDetail() {
        NewsHelper.requestNewsDetail(newsId, {
            if (it.authorInfo.isNotEmpty()) {
                authorId = it.authorInfo.first().id.toString()
            }
            view?.onRequestNewsCoverSuccess(it)
            view?.onRequestNewsDetailSuccess(it)
        }, {
            if (it == Factory.resourceString(R.string.data_network_error)) {
                Application.showToast("网络不给力")
            } else {
                view?.showError(it)
            }
        })
    }

    override fun requestQuickNewsDetail() {
        NewsHelper.requestQuickNewsDetail(newsId, {
            view?.onRequestQuickNewsDetailSuccess(it)
        }, {
            if (it == Factory.resourceString(R.string.data_network_error)) {
                Application.showToast("网络不给力")
            } else {
                view?.showError(it)
            }
        })
    }

    override fun refreshComment() {
        // newsType is parsed with toInt, so a non-numeric type throws NumberFormatException before
        // any request is sent. A null cursor asks for the first page.
        NewsHelper.requestNewsComment(NewsCommentReq(newsId, newsType.toInt(), null), {
            saveLastCommentId(it.items)
            view?.onGotRefreshComment(it)
            // An empty page ends paging on the adapter; a non-empty one lets it request more.
            if (it.items.isNotEmpty()) {
                view?.getCommentListAdapter()?.loadMoreComplete()
            } else {
                view?.getCommentListAdapter()?.loadMoreEnd()
            }
        }, {
            if (it == Factory.resourceString(R.string.data_network_error)) {
                Application.showToast("网络不给力")
            } else {
                view?.showError(it)
            }
        })
    }

    override fun loadMoreComment() {
        // Sends the id of the last comment already shown, so the next page follows on from it.
        NewsHelper.requestNewsComment(NewsCommentReq(newsId, newsType.toInt(), lastCommentId), {
            saveLastCommentId(it.items)
            view?.onGotLoadMoreComment(it.items)
            if (it.items.isNotEmpty()) {
                view?.getCommentListAdapter()?.loadMoreComplete()
            } else {
                view?.getCommentListAdapter()?.loadMoreEnd()
            }
        }, {
            if (it == Factory.resourceString(R.string.data_network_error)) {
                Application.showToast("网络不给力")
            } else {
                view?.showError(it)
            }
        })
    }

    override fun createComment(
        content: String,
        commentId: String?,
        toId: String?
    ) {
        // commentId and toId are passed as given; null values go straight into the request.
        val req = NewsCommentSaveReq(newsId, content, commentId, toId, newsType.toInt())
        NewsHelper.saveComment(req, {
            view?.onCreateCommentSuccess()
        }, {
            view?.showError(it)
        })
    }

    /**
     * A comment with good == 1 sends 0, and any other value sends 1, so a comment with good 0 is
     * liked and the view gets true.
     */
    override fun thumbUpComment(comment: Comment) {
        NewsHelper.thumbUpNewsComment(
            NewsCommentThumbUpReq(
                comment.id.toString(),
                newsType.toInt(),
                if (comment.good == 1) 0 else 1
            ),
            {
                // The request carries the toggled good value (1 likes, 0 takes the like back). The
                // view is told whether it was a like.
                view?.onThumbUpCommentSuccess(
                    comment.id.toString(),
                    comment.good != 1
                )
            },
            {
                view?.showError(it)
            }
        )
    }

    /**
     * A failed login check shows a fixed login prompt instead of the message passed in, and the
     * early return means no request is sent.
     */
    override fun followUpArticle(followUp: Boolean, type: String) {
        checkUserId({
            view?.showError("请先进行登录")
        }) ?: return
        // The view is told the requested state only on success; a failure leaves its state as it
        // was.
        if (followUp) {
            NewsHelper.collectNews(newsId, type, {
                view?.onFollowUpArticleSuccess(followUp)
            }, {
                view?.showError(it)
            })
        } else {
            NewsHelper.uncollectNews(newsId, type, {
                view?.onFollowUpArticleSuccess(followUp)
            }, {
                view?.showError(it)
            })
        }
    }

    override fun complainComment(comment: Comment, complainContent: String) {
        // The complaint carries the comment's own type, not newsType.
        val req = ComplainReq(
            comment.id.toString(),
            complainContent,
            comment.type
        )
        ComplaintHelper.complain(req, {
            view?.onComplainSuccess()
        }, {
            view?.showError(it)
        })
    }

    override fun deleteComment(comment: Comment) {
        // On success the whole Comment object is handed back, so the view can find and remove that
        // entry.
        CommentHelper.deleteComment(newsId, comment.id.toString(), comment.user_id, 1, {
            view?.onCommentDeleteSuccess(comment)
        }, {
            view?.showError(it)
        })
    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    /**
     * Stores the id of the last comment in the page just received as the cursor for the next
     * load-more.
     */
    private fun saveLastCommentId(resp: List<Comment>) {
        lastCommentId = resp.takeIf { it.isNotEmpty() }?.last()?.id.toString()
    }
}
