/*
 * Runs the search screen's remote queries for meetings, news and videos, plus hot-search terms and
 * video like and view counts, and hands the results to the view. Each list has a refresh call that
 * starts from its first page and a load-more call that continues from a cursor kept in this
 * presenter. The helper calls report back through success and error callbacks. A cursor moves
 * forward only inside a success callback. Error texts equal to the network-error string become a
 * toast, and other errors go to the view.
 */
package com.talleto.app.factory.presenter.search

import android.view.View

import com.talleto.app.common.app.Application
import com.talleto.app.factory.Factory
import com.talleto.app.factory.R
import com.talleto.app.factory.data.helper.SearchHelper
import com.talleto.app.factory.data.helper.VideoHelper
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.SearchMeetingReq
import com.talleto.app.factory.model.api.SearchNewsReq
import com.talleto.app.factory.model.api.SearchVideoReq
import com.talleto.app.factory.model.api.VideoBean
import com.talleto.app.factory.presenter.BasePresenter

/**
 * The keyword is read each time a request is built, so changing it does not reset the cursors;
 * call the refresh methods after changing it.
 */
class SearchPresenter(
        view: SearchContract.IView,
        var keyword: String = "") : BasePresenter<SearchContract.IView>(view),
        SearchContract.IPresenter {
    /**
     * These cursors start at "0", so a load-more before any refresh sends page "0" or id "0".
     */
    private var nextMeetingPage = "0"
    private var lastNewsId = "0"
    private var nextVideoPage = "0"

    override fun requestHotSearch(keywordType: Int) {
        SearchHelper.requestHotSearch(keywordType, {
            // Only the name of each hot-search entry reaches the view.
            view?.onRequestHotSearchSuccess(it!!.map { k -> k.name })
        }, {
            if (it == Factory.resourceString(R.string.data_network_error)) {
                Application.showToast("网络不给力")
            } else {
                view?.showError(it)
            }
        })
    }

    override fun refreshMeetingData() {
        // A refresh always asks for page "1", so after it succeeds the next page is "2".
        val req = SearchMeetingReq(keyword, "1")
        // 发起网络请求
        SearchHelper.requestMeetingList(req, {
            saveNextMeetingPage(req.page)
            view?.onGotRefreshMeetingData(it, it.isEmpty())
        }, {
            // Here an empty error message is dropped, while the load-more handlers pass any
            // non-network message to showError.
            if (it.isNotEmpty()) {
                if (it == Factory.resourceString(R.string.data_network_error)) {
                    Application.showToast("网络不给力")
                } else {
                    view?.showError(it)
                }
            }
        })
    }

    override fun loadMoreMeetingData() {
        // If this request fails, the cursor stays the same, so a retry asks for the same page
        // again. For example, page "2" succeeds and the cursor becomes "3", but a failure keeps it
        // at "2".
        val req = SearchMeetingReq(keyword, this.nextMeetingPage)
        // 发起网络请求
        SearchHelper.requestMeetingList(req, {
            saveNextMeetingPage(req.page)
            view?.onGotMoreMeetingData(it, it.isEmpty())
        }, {
            if (it == Factory.resourceString(R.string.data_network_error)) {
                Application.showToast("网络不给力")
            } else {
                view?.showError(it)
            }
        })
    }

    override fun refreshNewsData() {
        // The refresh leaves out the cursor and relies on the request's default for the second
        // field.
        val req = SearchNewsReq(keyword)
        // 发起网络请求
        SearchHelper.requestNewsList(req, {
            saveLastNewsId(it)
            view?.onGotRefreshNewsData(it, it.isEmpty())
        }, {
            if (it == Factory.resourceString(R.string.data_network_error)) {
                Application.showToast("网络不给力")
            } else {
                view?.showError(it)
            }
        })
    }

    override fun loadMoreNewsData() {
        val req = SearchNewsReq(keyword, lastNewsId)
        // 发起网络请求
        SearchHelper.requestNewsList(req, {
            saveLastNewsId(it)
            view?.onGotMoreNewsData(it, it.isEmpty())
        }, {
            if (it == Factory.resourceString(R.string.data_network_error)) {
                Application.showToast("网络不给力")
            } else {
                view?.showError(it)
            }
        })
    }

    override fun refreshVideoData() {
        val req = SearchVideoReq(keyword, "1")
        // 发起网络请求
        SearchHelper.requestVideoList(req, {
            saveNextVideoPage(req.page)
            // Video responses wrap the list in items, and an empty items list is passed to the
            // view as the end flag.
            view?.onGotRefreshVideoData(it.items, it.items.isEmpty())
        }, {
            if (it.isNotEmpty()) {
                if (it == Factory.resourceString(R.string.data_network_error)) {
                    Application.showToast("网络不给力")
                } else {
                    view?.showError(it)
                }
            }
        })
    }

    override fun loadMoreVideoData() {
        val req = SearchVideoReq(keyword, this.nextVideoPage)
        // 发起网络请求
        SearchHelper.requestVideoList(req, {
            saveNextVideoPage(req.page)
            view?.onGotMoreVideoData(it.items, it.items.isEmpty())
        }, {
            if (it == Factory.resourceString(R.string.data_network_error)) {
                Application.showToast("网络不给力")
            } else {
                view?.showError(it)
            }
        })
    }

    override fun thumbUpVideo(video: VideoBean, v: View) {
        VideoHelper.thumbUpVideo(video.id.toString(), {
            view?.onThumbUpVideoSuccess(video, v)
        }, { errMsg ->
            view?.showError(errMsg)
        })
    }

    override fun lookVideo(id: Int?, v: View?) {
        // A null id is sent as the text "null", because toString is called on the nullable Int.
        VideoHelper.lookVideo(id.toString(), {
            view?.onLookVideoSuccess(it.look_num, v)
        }, { errMsg ->
            view?.showError(errMsg)
        })
    }

    override fun putPresenterToView() {
        // Hands this presenter to the view so the view can call back into it.
        view?.putPresenter(this)
    }

    private fun saveNextMeetingPage(page: String) {
        // Sets the next page to one more than the page just fetched. A page string that is not an
        // integer makes toInt throw.
        this.nextMeetingPage = (page.toInt() + 1).toString()
    }

    // The id of the last news item is the cursor for the next page ("null" when the list is empty)
    private fun saveLastNewsId(resp: List<News>) {
        this.lastNewsId = resp.takeIf { it.isNotEmpty() }?.last()?.id.toString()
    }

    private fun saveNextVideoPage(page: String) {
        this.nextVideoPage = (page.toInt() + 1).toString()
    }
}
