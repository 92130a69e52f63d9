/*
 * Holds a payment order's result; every field is nullable text and stays null until set.
 */
package com.talleto.app.factory.model.api.payment

class OrderResultRspModel {
    // 支付网关名
    var paymentGatewayName: String? = null

    // 交易金额
    var tradeAmount: String? = null

    //支付时间
    var endTime: String? = null

    //交易时间
    var orderTime: String? = null
}
