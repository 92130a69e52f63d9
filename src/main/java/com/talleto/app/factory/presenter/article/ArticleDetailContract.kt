/*
 * Defines the view–presenter contract for an article detail screen. The presenter side lists the
 * requests: news and quick-news detail, author focus, comment refresh, paging, thumb-up, delete,
 * create and complain, follow-up, column subscription and related items. The view side lists a
 * callback for each result. Each result callback has an empty default body, so a view overrides
 * only the ones it uses.
 */
package com.talleto.app.factory.presenter.article

import android.support.annotation.StringRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.factory.model.api.Comment
import com.talleto.app.factory.model.api.CommentDetail
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.NewsDetail
import com.talleto.app.factory.model.api.QuickNewsDetail
import com.talleto.app.factory.presenter.IContract

/**
 * @description: 文章Detail Contract
 */
interface ArticleDetailContract : IContract {
    interface IView : IContract.IView<ArticleDetailContract.IPresenter> {
        fun onRequestNewsDetailSuccess(news: NewsDetail) { }
        fun onRequestNewsCoverSuccess(news: NewsDetail) { }
        fun onRequestQuickNewsDetailSuccess(news: QuickNewsDetail) { }
        fun onRequestVipArticleShareUrlSuccess(shareType: Int, url: String) { }
        fun onFocusAuthorSuccess(isFocus: Boolean) { }
        fun onComplainSuccess() { }

        fun onGotRefreshComment(data: CommentDetail) { }
        fun onGotLoadMoreComment(data: List<Comment>) { }
        /**
         * Passes back the comment id with the new state so the view can update the matching row.
         */
        fun onThumbUpCommentSuccess(commentId: String, isThumbUp: Boolean) { }
        fun onCommentDeleteSuccess(comment: Comment) { }
        fun onCreateCommentSuccess() { }
        fun onFollowUpArticleSuccess(followUp: Boolean) { }
        fun onSubscribeSpecialColumnSuccess(isSubscribe: Boolean) { }

        fun onRequestRecommendSuccess(data: List<News>) { }

        /**
         * Only delegates to the parent contract's default, so it behaves as if it were not
         * overridden.
         */
        override fun showError(@StringRes messageId: Int) {
            super.showError(messageId)
        }

        /**
         * Returns null unless a view overrides it to expose its comment list adapter.
         */
        fun getCommentListAdapter(): BaseQuickAdapter<Comment, BaseViewHolder>? = null

    }

    interface IPresenter : IContract.IPresenter {
        /**
         * 请求资讯详情
         */
        fun requestNewsDetail()

        /**
         * 请求快讯详情
         */
        fun requestQuickNewsDetail()

        fun focusAuthor(authorId: String, authorType: String, isFocus: Boolean)

        fun complainComment(comment: Comment, complainContent: String)

        fun refreshComment()

        fun loadMoreComment()

        fun thumbUpComment(comment: Comment)

        fun deleteComment(comment: Comment)

        /**
         * commentId and toId default to null, so a plain comment can be created with content
         * alone.
         */
        fun createComment(content: String, commentId: String? = null, toId: String? = null)

        fun followUpArticle(followUp: Boolean, type: String)

        fun subscribeSpecialColumn(columnId: String, isSubscribe: Boolean)

        fun refreshCorrelation()
    }
}
