/*
 * Loads collection items in pages and deletes them by id, tagging both kinds of request with "1".
 * refreshData fetches with a null cursor, and loadMoreData sends the cid of the last item received
 * as its cursor. saveLastId keeps that cursor between calls. A successful removal is reported back
 * through onItemsRemoved.
 */
package com.talleto.app.factory.presenter.user

import com.talleto.app.common.app.Application
import com.talleto.app.factory.Factory
import com.talleto.app.factory.R
import com.talleto.app.factory.data.helper.CollectionHelper
import com.talleto.app.factory.model.api.CollectionItem
import com.talleto.app.factory.model.api.CollectionReq
import com.talleto.app.factory.presenter.BasePresenter

class CollectionPresenter(view: CollectionContract.IView) :
        BasePresenter<CollectionContract.IView>(view), CollectionContract.IPresenter {

    /**
     * Cursor for loadMoreData. It stays "0" until a non-empty page arrives, and an empty page
     * keeps the earlier value.
     */
    private var lastId = "0"

    override fun remove(ids: List<String>) {
        if (ids.isEmpty()) {
            return
        }
        // The view learns of the removal only after the delete succeeds, and it gets the same ids
        // that were passed in.
        CollectionHelper.deleteCollection(ids, "1",
                {
                    view?.onItemsRemoved(ids)
                },
                { msg ->
                    view?.showError(msg)
                }
        )

    }

    override fun refreshData() {
        view?.showLoading()
        val req = CollectionReq("1", null)
        CollectionHelper.requestCollectionList(req,
                { resp ->
                    view?.onGotRefreshData(resp)
                    saveLastId(resp)
                },
                { msg ->
                    if (msg == Factory.resourceString(R.string.data_network_error)) {
                        Application.showToast("网络不给力")
                    } else {
                        view?.showError(msg)
                    }
                }
        )

    }

    override fun loadMoreData() {
        val req = CollectionReq("1", lastId)
        CollectionHelper.requestCollectionList(req,
                { resp ->
                    view?.onGotLoadMoreData(resp)
                    saveLastId(resp)
                },
                { msg ->
                    view?.showError(msg)
                }
        )

    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    private fun saveLastId(resp: List<CollectionItem>) {
        if (resp.isNotEmpty()) {
            lastId = resp.last().cid.toString()
        }
    }


}
