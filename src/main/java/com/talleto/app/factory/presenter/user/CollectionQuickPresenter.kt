/*
 * Pages quick collection items and deletes them by id, with "3" as the tag on both list and delete
 * requests. refreshData asks with a null cursor, and loadMoreData sends lastId. Each non-empty
 * response moves lastId to the cid of its last item. Every failure goes to showError.
 */
package com.talleto.app.factory.presenter.user

import com.talleto.app.factory.data.helper.CollectionHelper
import com.talleto.app.factory.model.api.CollectionQuickItem
import com.talleto.app.factory.model.api.CollectionReq
import com.talleto.app.factory.presenter.BasePresenter

class CollectionQuickPresenter(view: CollectionContract.IQuickView) :
        BasePresenter<CollectionContract.IQuickView>(view), CollectionContract.IPresenter {

    /**
     * Starts as "0", so a loadMoreData call before any non-empty response sends "0" as the cursor.
     */
    private var lastId = "0"


    override fun remove(ids: List<String>) {
        if (ids.isEmpty()) {
            return
        }
        CollectionHelper.deleteCollection(ids, "3",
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
        val req = CollectionReq("3", null)
        CollectionHelper.requestCollectionQuickList(
                req,
                { resp ->
                    view?.onGotRefreshData(resp)
                    saveLastId(resp)
                },
                { msg -> view?.showError(msg) }
        )

    }

    override fun loadMoreData() {
        val req = CollectionReq("3", lastId)
        CollectionHelper.requestCollectionQuickList(
                req,
                { resp ->
                    view?.onGotLoadMoreData(resp)
                    saveLastId(resp)
                },
                { msg -> view?.showError(msg) }
        )
    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    private fun saveLastId(resp: List<CollectionQuickItem>) {
        if (resp.isNotEmpty()) {
            // For example, a page ending with cid 42 makes the next loadMoreData send "42".
            lastId = resp.last().cid.toString()
        }
    }
}
