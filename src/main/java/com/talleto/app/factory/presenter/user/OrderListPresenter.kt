/*
 * Pages orders through PaymentHelper. Refresh fetches the first page with a default request, and
 * load-more passes the last order id seen. Both hand resp.orderList to the view.
 */
package com.talleto.app.factory.presenter.user

import com.talleto.app.factory.data.helper.PaymentHelper
import com.talleto.app.factory.model.api.Order
import com.talleto.app.factory.model.api.OrderListReq
import com.talleto.app.factory.model.api.OrderListResp
import com.talleto.app.factory.presenter.BaseListPresenter

class OrderListPresenter(view: OrderListContract.IView):
        BaseListPresenter<Order, OrderListContract.IView>(view), OrderListContract.IPresenter {

    private var lastId: String = "0"

    override fun refreshData() {
        view?.showLoading()
        val req = OrderListReq()
        PaymentHelper.queryOrderList(req, { resp ->
            view?.onGotRefreshData(resp.orderList)
            // Refresh resets the cursor before saving it, so an empty first page leaves it at "0"
            // rather than an id from earlier paging.
            lastId = "0"
            saveLastId(resp)
        }, {
            view?.showError(it)
        })
    }

    override fun loadMoreData() {
        val req = OrderListReq(lastId)
        PaymentHelper.queryOrderList(req, { resp ->
            view?.onGotLoadMoreData(resp.orderList)
            saveLastId(resp)
        }, { view?.showError(it) })
    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    private fun saveLastId(resp: OrderListResp) {
        if (resp.orderList.isNotEmpty()) {
            // An empty page keeps the previous cursor.
            lastId = resp.orderList.last().orderId
        }
    }
}
