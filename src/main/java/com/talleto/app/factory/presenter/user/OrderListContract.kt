/*
 * Plain generic list presenter and view, with Order as the item type.
 */
package com.talleto.app.factory.presenter.user

import com.talleto.app.factory.model.api.Order
import com.talleto.app.factory.presenter.IContract
import com.talleto.app.factory.presenter.ListContract

interface OrderListContract: IContract {

    interface IPresenter: ListContract.IPresenter

    interface IView: ListContract.IView<Order, IPresenter>
}
