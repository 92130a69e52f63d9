/*
 * Wraps the news module's endpoints. Each method builds a Retrofit Call from Network.remote(),
 * either from plain id arguments or from a request object flattened by MapUtil.toStringMap, and
 * enqueues it with HelperCallback around the optional success and fail lambdas. The write
 * operations (saving comments, thumbs-up, collecting and uncollecting) first call checkUserId with
 * the fail lambda. They send only when it returns non-null, while the read operations send
 * unconditionally. The object keeps no state between calls, so the methods can be called in any
 * order.
 */
package com.talleto.app.factory.data.helper

import com.talleto.app.factory.model.api.Comment
import com.talleto.app.factory.model.api.CommentDetail
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.NewsCommentReq
import com.talleto.app.factory.model.api.NewsCommentSaveReq
import com.talleto.app.factory.model.api.NewsCommentThumbUpReq
import com.talleto.app.factory.model.api.NewsDetail
import com.talleto.app.factory.model.api.QuickNewsDetail
import com.talleto.app.factory.model.api.SpecialSubject
import com.talleto.app.factory.model.api.SpecialSubjectListReq
import com.talleto.app.factory.net.Network
import com.talleto.app.utils.MapUtil

/**
 * @Desc News库，用于News模块各Api请求获取
 */
object NewsHelper {

    fun requestSpecialSubjectCover(
        columnId: String,
        success: ((SpecialSubject) -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        val call = Network.remote().columnsCover(columnId)
        call.enqueue(HelperCallback(success, fail))
    }

    /**
     * Shares SpecialSubjectListReq and the List<News> result with requestTagList. The two differ
     * only in the endpoint, which is columnsNewsList here and tagsNewsList there.
     */
    fun requestSpecialSubjectList(
        req: SpecialSubjectListReq,
        success: ((List<News>) -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        val map = MapUtil.toStringMap(req)
        val call = Network.remote().columnsNewsList(map)
        call.enqueue(HelperCallback(success, fail))
    }

    fun requestTagList(
        req: SpecialSubjectListReq,
        success: ((List<News>) -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        val map = MapUtil.toStringMap(req)
        val call = Network.remote().tagsNewsList(map)
        call.enqueue(HelperCallback(success, fail))
    }

    fun requestNewsDetail(
        newsId: String,
        success: ((NewsDetail) -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        val call = Network.remote().newsDetail(newsId)
        call.enqueue(HelperCallback(success, fail))
    }

    fun requestQuickNewsDetail(
        newsId: String,
        success: ((QuickNewsDetail) -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        val call = Network.remote().quickNewsDetail(newsId)
        call.enqueue(HelperCallback(success, fail))
    }

    fun requestNewsHotComment(
        newsId: String,
        type: String,
        success: ((Comment) -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        // The type string is passed through unchanged, and nothing here checks its value.
        val call = Network.remote().commentsTop(newsId, type)
        call.enqueue(HelperCallback(success, fail))
    }

    fun requestNewsComment(
        req: NewsCommentReq,
        success: ((CommentDetail) -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        val map = MapUtil.toStringMap(req)
        val call = Network.remote().commentsList(map)
        call.enqueue(HelperCallback(success, fail))
    }

    /**
     * 资讯评论，支持一级评论和二级评论/回复
     */
    fun saveComment(
        req: NewsCommentSaveReq,
        success: (() -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        // The request is only sent when checkUserId returns non-null; otherwise nothing is
        // enqueued and success is never called.
        val loggedIn = checkUserId(fail)
        // The value itself is unused and only gates the request.
        loggedIn?.let {
            // The same flattened map goes to whichever endpoint is chosen, so replies and
            // top-level comments carry identical field names.
            val map = MapUtil.toStringMap(req)
            // A non-null pid routes the request to repliesSave as a reply to an existing comment.
            // A null pid makes a first-level comment through commentsSave.
            if (req.pid != null) {
                val call = Network.remote().repliesSave(map)
                call.enqueue(HelperCallback(success, fail))
            } else {
                val call = Network.remote().commentsSave(map)
                call.enqueue(HelperCallback(success, fail))
            }
        }
    }

    fun thumbUpNewsComment(
        req: NewsCommentThumbUpReq,
        success: (() -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        // This has the same guard as saveComment: without a logged-in user, no request is sent.
        val loggedIn = checkUserId(fail)
        loggedIn?.let {
            val map = MapUtil.toStringMap(req)
            val call = Network.remote().commentThumbUp(map)
            call.enqueue(HelperCallback(success, fail))
        }
    }

    /**
     * 收藏资讯/专栏
     */
    fun collectNews(
        newsId: String,
        type: String,
        success: (() -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        // Collecting and uncollecting share the newsCollect endpoint. The third argument, "1" here
        // and "2" in uncollectNews, is the only difference between the two requests.
        val loggedIn = checkUserId(fail)
        loggedIn?.let {
            val call = Network.remote().newsCollect(newsId, type, "1")
            call.enqueue(HelperCallback(success, fail))
        }
    }

    /**
     * 取消收藏资讯/专栏
     */
    fun uncollectNews(
        newsId: String,
        type: String,
        success: (() -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        val loggedIn = checkUserId(fail)
        loggedIn?.let {
            val call = Network.remote().newsCollect(newsId, type, "2")
            call.enqueue(HelperCallback(success, fail))
        }
    }

    fun requestCorrelation(
        id: String,
        success: ((List<News>) -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        // The id goes to articleCorrelation as-is, without the login check used by the write
        // operations.
        val call = Network.remote().articleCorrelation(id)
        call.enqueue(HelperCallback(success, fail))
    }
}
