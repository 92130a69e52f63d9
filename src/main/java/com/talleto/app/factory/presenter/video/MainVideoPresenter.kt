/*
 * Drives a paged video list and two per-video actions through VideoHelper, passing each result or
 * error message back to the view. Refresh and load-more share one mutable request object: its page
 * field is set before each call and read back on success to compute nextPage.
 */
package com.talleto.app.factory.presenter.video

import android.view.View

import com.talleto.app.common.app.Application
import com.talleto.app.factory.Factory
import com.talleto.app.factory.R
import com.talleto.app.factory.data.helper.VideoHelper
import com.talleto.app.factory.model.api.VideoBean
import com.talleto.app.factory.model.api.VideosListReq
import com.talleto.app.factory.presenter.BaseListPresenter

/**
 * The same request object is reused for every list call, and only its page field is changed here.
 */
class MainVideoPresenter(view: MainVideoContract.IView, private val videosListReq: VideosListReq) : BaseListPresenter<VideoBean, MainVideoContract.IView>(view), MainVideoContract.IPresenter {


    /**
     * This is the page that loadMoreData sends, and only saveNextPage changes it, after a
     * successful list request.
     */
    private var nextPage = "0"

    override fun thumbUpVideo(video: VideoBean, v: View) {
        VideoHelper.thumbUpVideo(video.id.toString(), {
            // The clicked View is handed back unchanged along with the video.
            view?.onThumbUpVideoSuccess(video, v)
        }, { errMsg ->
            view?.showError(errMsg)
        })
    }

    override fun lookVideo(id: Int?, v: View?) {
        VideoHelper.lookVideo(id.toString(), {
            view?.onLookVideoSuccess(it.look_num,v)
        }, { errMsg ->
            view?.showError(errMsg)
        })
    }

    override fun refreshData() {
        view?.showLoading()
        // A refresh always restarts from page 1, so its success sets nextPage to "2".
        videosListReq.page = "1"
        VideoHelper.requestVideoList(videosListReq, {
            saveNextPage()
            view?.onGotRefreshData(it.items)
            // An empty page tells the adapter there is nothing more to load, while any items leave
            // load-more open.
            if (it.items.isEmpty()) {
                listAdapter?.loadMoreEnd()
            }else{
                listAdapter?.loadMoreComplete()
            }
        }, {
            // The network-error resource text is replaced by a fixed message, and other messages
            // are shown as received.
            if (it.equals(Factory.resourceString(R.string.data_network_error))) {
                view?.showError("网络不给力")
            } else {
                view?.showError(it)
            }
        })
    }

    override fun loadMoreData() {
        // On failure nextPage stays unchanged, so a retry loads the same page.
        videosListReq.page = nextPage
        VideoHelper.requestVideoList(videosListReq, {
            saveNextPage()
            view?.onGotLoadMoreData(it.items)
            if (it.items.isEmpty()) {
                listAdapter?.loadMoreEnd()
            }else{
                listAdapter?.loadMoreComplete()
            }
        }, {
            // The view hears of every load-more failure first, and a network error then gets a
            // toast instead of showError.
            view?.onLoadMoreFail(it)
            if (it.equals(Factory.resourceString(R.string.data_network_error))) {
                Application.showToast("网络不给力")
            } else {
                view?.showError(it)
            }
        })
    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }


    /**
     * Page "3" gives nextPage "4". A non-numeric page throws NumberFormatException.
     */
    private fun saveNextPage() {
        nextPage = (videosListReq.page.toInt() + 1).toString()
    }
}
