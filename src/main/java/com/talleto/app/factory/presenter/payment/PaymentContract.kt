/*
 * Defines the contract between the payment presenter and its view for buying a subscription. The
 * presenter side lists subscriptions, loads the user, creates WeChat, Alipay or free orders and
 * checks an order's result. The view side receives each of these results. For paid orders it gets
 * holder objects whose fields carry the values a payment SDK call needs, and then it reports the
 * checked outcome together with the pay type.
 */
package com.talleto.app.factory.presenter.payment

import android.support.annotation.StringRes
import com.talleto.app.factory.model.api.SubscriptionRspModel
import com.talleto.app.factory.model.api.payment.OrderResultRspModel
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.presenter.IContract

interface PaymentContract {

    interface IPresenter : IContract.IPresenter {
        fun getSubscriptionList()

        fun requestUserInfo()

        fun createWechatPayOrder(subscriptionId: String)
        fun createAliPayOrder(subscriptionId: String)
        fun createFreeOrder(subscriptionId: String)

        fun checkOrder()

        companion object {
            // These values are sent in the order request and returned through onCheckPaySuccess,
            // so a view can tell which SDK finished (2 for WeChat, 1 for Alipay).
            val PAY_TYPE_WECHAT = 2
            val PAY_TYPE_ALIPAY = 1
        }
    }

    interface IView : IContract.IView<IPresenter> {

        /**
         * 当获取到订阅消息列表后的回调
         * @param subscriptionRspModels SubscriptionRspModel列表消息
         */
        fun onGetSubscriptionList(subscriptionRspModels: List<SubscriptionRspModel>)
        /**
         * The empty default body means a view that never offers free orders does not have to
         * implement this.
         */
        fun onCreateFreeOrderSuccess(result: OrderResultRspModel) {
        }

        fun callWechatPay(info: WechatPayInfo)
        fun callAliPay(info: AliPayInfo)

        fun onGotUserInfo(userInfo: User)

        fun onCheckPaySuccess(payType: Int, orderResultRspModel: OrderResultRspModel)

        /**
         * 显示错误信息
         *
         * @param res 资源
         */
        override fun showError(@StringRes res: Int) {
            // This override only forwards to the IContract.IView default, so implementers inherit
            // that behaviour unless they override it again.
            super.showError(res)
        }

        /**
         * The class is open so the presenter can fill its internal, nullable fields from an
         * anonymous subclass's init block. Every field starts as null until it is copied from the
         * order response.
         */
        open class WechatPayInfo {
            internal var prepayId: String? = null

            internal var nonceStr: String? = null

            internal var timeStamp: String? = null

            internal var sign: String? = null

            internal var partnerId: String? = null

            internal var appId: String? = null

            internal var packageValue: String? = null
        }

        open class AliPayInfo {
            internal var params: String? = null
        }
    }

}
