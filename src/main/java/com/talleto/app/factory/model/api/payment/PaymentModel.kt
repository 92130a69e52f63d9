/*
 * Pairs a gateway number with a subscription id that may later be set to null.
 */
package com.talleto.app.factory.model.api.payment

class PaymentModel(
    //支付网关
    var paymentGateway : Int,

    subscriptionId: String
){
    //订阅id
    var subscriptionId: String? = subscriptionId
}
