/*
 * Pages collection videos by page number, reusing one request object whose page field is rewritten
 * before each call. refreshData asks for page "1", and loadMoreData asks for nextPage. After a
 * successful response, saveNextPage derives the following page from that field, so both steps read
 * and write shared state. remove reports the given ids back to the view once its request succeeds.
 */
package com.talleto.app.factory.presenter.user

import com.talleto.app.factory.data.helper.CollectionHelper
import com.talleto.app.factory.model.api.VideosListReq
import com.talleto.app.factory.presenter.BasePresenter

class CollectionVideoPresenter(
        view: CollectionContract.IVideoView,
        private val videosListReq: VideosListReq
) :
        BasePresenter<CollectionContract.IVideoView>(view), CollectionContract.IPresenter {

    /**
     * Stays "0" until the first successful response; after a refresh it becomes "2".
     */
    private var nextPage = "0"

    override fun remove(ids: List<String>) {
        if (ids.isEmpty()) {
            return
        }
        CollectionHelper.thumbUpVideo(ids,
                success = {
                    view?.onItemsRemoved(ids)
                },
                fail = { msg ->
                    view?.showError(msg)
                })
    }

    override fun refreshData() {
        view?.showLoading()
        videosListReq.page = "1"
        // saveNextPage reads videosListReq.page when the response arrives, so it relies on no
        // other call changing the page in the meantime.
        CollectionHelper.requestCollectionVideoList(
                videosListReq,
                success = { resp ->
                    saveNextPage()
                    view?.onGotRefreshData(resp.items)
                },
                fail = { msg ->
                    view?.showError(msg)
                }
        )
    }

    override fun loadMoreData() {
        // A failed request leaves nextPage untouched, so a retry asks for the same page.
        videosListReq.page = nextPage
        CollectionHelper.requestCollectionVideoList(
                videosListReq,
                success = { resp ->
                    view?.onGotLoadMoreData(resp.items)
                    saveNextPage()
                },
                fail = { msg ->
                    view?.showError(msg)
                }
        )
    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    /**
     * For example, page "2" gives nextPage "3". toInt needs digits, which holds for "1" and for the
     * values set here.
     */
    private fun saveNextPage() {
        nextPage = (videosListReq.page.toInt() + 1).toString()
    }
}
