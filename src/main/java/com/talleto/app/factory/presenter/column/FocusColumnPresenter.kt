/*
 * Presenter for the Column list, built on BaseListPresenter; apart from handing itself to the
 * view, its refresh, load-more, focus, unfocus and saveLastId bodies do nothing yet, and lastId
 * starts as "0".
 */
package com.talleto.app.factory.presenter.column

import com.talleto.app.factory.model.api.Column
import com.talleto.app.factory.model.api.CommonListResp
import com.talleto.app.factory.presenter.BaseListPresenter

class FocusColumnPresenter(view : FocusColumnContract.IView) : BaseListPresenter<Column , FocusColumnContract.IView>(view) , FocusColumnContract.IPresenter{
    private var lastId = "0"

    override fun refreshData() {

    }

    override fun loadMoreData() {

    }

    override fun focus(id: String) {
    }

    override fun unfocus(id: String) {
    }



    /**
     * Does nothing when view is null.
     */
    override fun putPresenterToView() {
        // Gives the view this presenter so the view can call back into it.
        view?.putPresenter(this)
    }

    private fun saveLastId(resp : CommonListResp<Column>) {
    }
}
