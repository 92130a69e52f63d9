/*
 * Sends the payment and subscription requests through Network.remote(), in two styles.
 * querySubscriptionList, createOrder and checkOrder take a DataSource.Callback and return the
 * already-enqueued Call to the caller. createFreeOrder and queryOrderList take optional lambdas
 * and return nothing. Request models are flattened with MapUtil.toStringMap before sending.
 */
package com.talleto.app.factory.data.helper

import com.talleto.app.factory.data.DataSource
import com.talleto.app.factory.model.api.OrderListReq
import com.talleto.app.factory.model.api.OrderListResp
import com.talleto.app.factory.model.api.RspModel
import com.talleto.app.factory.model.api.SubscriptionRspModel
import com.talleto.app.factory.model.api.payment.OrderResultRspModel
import com.talleto.app.factory.model.api.payment.OrderRspModel
import com.talleto.app.factory.model.api.payment.PaymentModel
import com.talleto.app.factory.net.Network
import com.talleto.app.utils.MapUtil
import retrofit2.Call

/**
 * @Desc Subscription库，用于Subscription模块各Api请求获取
 */
object PaymentHelper {

    fun querySubscriptionList(
        callback: DataSource.Callback<List<SubscriptionRspModel>?>
    ): Call<RspModel<List<SubscriptionRspModel>?>> {
        // The subscription list is always requested with the fixed argument 2. Callers cannot
        // choose another value.
        val call = Network.remote().ordersSubscriptionList(2)
        call.enqueue(HelperCallback(callback))
        // The returned Call has already been enqueued, and Retrofit throws if the same Call is
        // enqueued or executed a second time.
        return call
    }

    fun createOrder(
        paymentModel: PaymentModel,
        callback: DataSource.Callback<OrderRspModel?>
    ): Call<RspModel<OrderRspModel?>> {
        // The payment model is flattened inline. createFreeOrder flattens the same PaymentModel
        // type but sends it to ordersFree instead.
        val call = Network.remote().ordersCreate(MapUtil.toStringMap(paymentModel))
        call.enqueue(HelperCallback(callback))
        return call
    }

    fun createFreeOrder(
        paymentModel: PaymentModel,
        success: ((OrderResultRspModel) -> Unit?)?,
        fail: ((String) -> Unit?)?
    ) {
        val map = MapUtil.toStringMap(paymentModel)
        val call = Network.remote().ordersFree(map)
        call.enqueue(HelperCallback(success, fail))
    }

    fun checkOrder(
        orderId: String,
        callback: DataSource.Callback<OrderResultRspModel?>
    ): Call<RspModel<OrderResultRspModel?>> {
        val call = Network.remote().ordersCheck(orderId)
        call.enqueue(HelperCallback(callback))
        return call
    }

    fun queryOrderList(
        orderListReq: OrderListReq,
        success: ((OrderListResp) -> Unit?)?,
        fail: ((String) -> Unit?)?
    ) {
        val map = MapUtil.toStringMap(orderListReq)
        val call = Network.remote().ordersList(map)
        call.enqueue(HelperCallback(success, fail))
    }
}
