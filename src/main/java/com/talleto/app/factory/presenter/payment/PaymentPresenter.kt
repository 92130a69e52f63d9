/*
 * Drives the payment screen by calling PaymentHelper and AccountHelper and forwarding each result
 * or error message to the view. A WeChat or Alipay purchase first creates an order. On success it
 * records the pay type and the transaction id, then hands the SDK parameters to the view.
 * checkOrder then uses that stored id and type, so it needs a successful paid order creation
 * before it runs.
 */
package com.talleto.app.factory.presenter.payment

import com.talleto.app.factory.data.DataSource
import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.data.helper.PaymentHelper
import com.talleto.app.factory.model.api.SubscriptionRspModel
import com.talleto.app.factory.model.api.payment.OrderResultRspModel
import com.talleto.app.factory.model.api.payment.OrderRspModel
import com.talleto.app.factory.model.api.payment.PaymentModel
import com.talleto.app.factory.presenter.BasePresenter
import com.talleto.app.factory.presenter.payment.PaymentContract.IPresenter
import com.talleto.app.factory.presenter.payment.PaymentContract.IView

class PaymentPresenter(view: IView) :
        BasePresenter<IView>(view), IPresenter {

    /**
     * onCreateOrderSuccess writes this state and checkOrder reads it. Until an order succeeds,
     * payType stays 0, which matches neither pay-type constant.
     */
    private var orderId: String? = null
    private var payType: Int = 0

    override fun putPresenterToView() {
        // Every view call in this class uses ?. so a result that arrives while the view is null is
        // dropped.
        view?.putPresenter(this)
    }

    override fun getSubscriptionList() {
        val callback = object : DataSource.Callback<List<SubscriptionRspModel>?> {
            override fun onDataNotAvailable(errMsg: String) {
                view?.showError(errMsg)
            }

            override fun onDataLoaded(t: List<SubscriptionRspModel>?) {
                // The !! turns a null list into a NullPointerException instead of passing it to
                // the view.
                view?.onGetSubscriptionList(t!!)
            }
        }

        PaymentHelper.querySubscriptionList(callback)
    }

    override fun requestUserInfo() {
        AccountHelper.getUser(
                { user -> view?.onGotUserInfo(user) },
                { errMsg -> view?.showError(errMsg) }
        )
    }

    override fun createWechatPayOrder(subscriptionId: String) {
        createOrder(IPresenter.PAY_TYPE_WECHAT, subscriptionId)
    }

    override fun createAliPayOrder(subscriptionId: String) {
        createOrder(IPresenter.PAY_TYPE_ALIPAY, subscriptionId)
    }

    /**
     * Both paid entry points share this method, and the callback captures payType. On success the
     * stored type is therefore the one that was sent in the request.
     */
    private fun createOrder(payType: Int, subscriptionId: String) {
        val callback = object : DataSource.Callback<OrderRspModel?> {
            override fun onDataNotAvailable(errMsg: String) {
                view?.showError(errMsg)
            }

            override fun onDataLoaded(t: OrderRspModel?) {
                onCreateOrderSuccess(payType, t!!)
            }

        }
        PaymentHelper.createOrder(PaymentModel(payType, subscriptionId), callback)
    }

    /**
     * 当支付订单创建成功时，根据支付类型，发起微信或支付宝支付
     *
     * @param payType       支付类型，分为微信和支付宝
     * @param orderRspModel 支付订单
     */
    private fun onCreateOrderSuccess(payType: Int, orderRspModel: OrderRspModel) {
        // The type and id are stored before dispatching. A type other than 1 or 2 is still stored,
        // but no SDK call is made.
        this.payType = payType
        this.orderId = orderRspModel.transactionId
        if (IPresenter.PAY_TYPE_WECHAT == payType) {
            callWechatPay(orderRspModel)
        } else if (IPresenter.PAY_TYPE_ALIPAY == payType) {
            callAliPay(orderRspModel)
        }
    }

    private fun callWechatPay(order: OrderRspModel) {
        // The response maps to the view's field names: pkg becomes packageValue and paySign
        // becomes sign.
        view?.callWechatPay(object : IView.WechatPayInfo() {
            init {
                appId = order.appId
                nonceStr = order.nonceStr
                packageValue = order.pkg
                partnerId = order.partnerId
                prepayId = order.prepayId
                sign = order.paySign
                timeStamp = order.timeStamp
            }
        })
    }

    private fun callAliPay(order: OrderRspModel) {
        // Alipay needs only the single params string from the order.
        view?.callAliPay(object : IView.AliPayInfo() {
            init {
                params = order.params
            }
        })
    }

    override fun createFreeOrder(subscriptionId: String) {
        // The literal 1 equals PAY_TYPE_ALIPAY. A free order leaves orderId and payType unchanged,
        // so checkOrder still refers to the last paid order.
        val paymentModel = PaymentModel(1, subscriptionId)
        PaymentHelper.createFreeOrder(paymentModel,
                { result -> view?.onCreateFreeOrderSuccess(result) },
                { errMsg -> view?.showError(errMsg) }
        )
    }

    /**
     * 检查订单支付结果
     *
     */
    override fun checkOrder() {
        // With no earlier successful paid order, orderId is null and !! throws before any request
        // is made.
        PaymentHelper.checkOrder(orderId!!, object : DataSource.Callback<OrderResultRspModel?> {
            override fun onDataNotAvailable(errMsg: String) {
                view?.showError(errMsg)
            }

            override fun onDataLoaded(t: OrderResultRspModel?) {
                // payType is the value stored when the order was created, not a value read from
                // the result.
                view?.onCheckPaySuccess(payType, t!!)
            }
        })
    }
}
