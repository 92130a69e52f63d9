/*
 * Holds one order record whose amount and times are all kept as plain, unparsed strings.
 */
package com.talleto.app.factory.model.api

data class Order(
        val orderId: String,
        val subscriptionName: String,
        val paymentGatewayName: String,
        val tradeAmount: String,
        val startTime: String,
        val endTime: String,
        val createTime: String
)
