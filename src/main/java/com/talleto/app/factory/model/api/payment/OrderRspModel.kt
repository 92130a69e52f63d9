/*
 * Holds order data as nine nullable strings; each stays null until assigned, so callers must check
 * for null before use.
 */
package com.talleto.app.factory.model.api.payment

class OrderRspModel {
    // 预支付码
    var prepayId: String? = null

    var transactionId: String? = null

    var appId: String? = null

    var partnerId: String? = null

    var nonceStr: String? = null

    var params: String? = null

    var pkg: String? = null

    var timeStamp: String? = null

    var paySign: String? = null
}
