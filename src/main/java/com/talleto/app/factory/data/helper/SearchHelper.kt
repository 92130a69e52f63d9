/*
 * Runs the search module's queries. The author, meeting, news and video searches flatten their
 * request objects with MapUtil.toStringMap and enqueue the resulting Call with HelperCallback,
 * while the hot-keyword lookup sends only an integer type. The two KEYWORD_TYPE constants are the
 * values for requestHotSearch's keywordType. Results arrive only through the optional success and
 * fail lambdas. Apart from those constants, the object holds no state.
 */
package com.talleto.app.factory.data.helper

import com.talleto.app.factory.model.api.Author
import com.talleto.app.factory.model.api.CommonListResp
import com.talleto.app.factory.model.api.Meeting
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.SearchAuthorReq
import com.talleto.app.factory.model.api.SearchKeyword
import com.talleto.app.factory.model.api.SearchMeetingReq
import com.talleto.app.factory.model.api.SearchNewsReq
import com.talleto.app.factory.model.api.SearchVideoReq
import com.talleto.app.factory.model.api.VideoBean
import com.talleto.app.factory.net.Network
import com.talleto.app.utils.MapUtil

/**
 * @Desc 搜索库，用于搜索模块各Api请求获取
 */
object SearchHelper {

    // 热点搜索关键字类型：资讯
    val KEYWORD_TYPE_NEWS = 1

    // 热点搜索关键字类型：视频
    val KEYWORD_TYPE_VIDEO = 3

    /**
     * Author and video searches deliver a CommonListResp wrapper, while meeting and news searches
     * deliver a bare List. The two pairs therefore need differently typed success lambdas.
     */
    fun requestAuthorList(
        req: SearchAuthorReq,
        success: ((CommonListResp<Author>) -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        val map = MapUtil.toStringMap(req)
        val call = Network.remote().searchAuthorList(map)
        call.enqueue(HelperCallback(success, fail))
    }

    fun requestMeetingList(
        req: SearchMeetingReq,
        success: ((List<Meeting>) -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        val map = MapUtil.toStringMap(req)
        val call = Network.remote().searchMeetingList(map)
        call.enqueue(HelperCallback(success, fail))
    }

    fun requestNewsList(
        req: SearchNewsReq,
        success: ((List<News>) -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        val map = MapUtil.toStringMap(req)
        val call = Network.remote().searchNewsList(map)
        call.enqueue(HelperCallback(success, fail))
    }

    /**
     * Video search uses the videoList endpoint rather than a search-prefixed one. Its fail lambda
     * may also return a value, unlike the other searches here.
     */
    fun requestVideoList(
        req: SearchVideoReq,
        success: ((CommonListResp<VideoBean>) -> Unit?)?,
        fail: ((String) -> Unit?)?
    ) {
        val map = MapUtil.toStringMap(req)
        val call = Network.remote().videoList(map)
        call.enqueue(HelperCallback(success, fail))
    }

    /**
     * keywordType is sent without checking, so any Int reaches the server. Unlike the other
     * searches, the success lambda accepts a null list.
     */
    fun requestHotSearch(
        keywordType: Int,
        success: ((List<SearchKeyword>?) -> Unit)?,
        fail: ((String) -> Unit)?
    ) {
        val call = Network.remote().keywordsList(keywordType)
        call.enqueue(HelperCallback(success, fail))
    }

}
