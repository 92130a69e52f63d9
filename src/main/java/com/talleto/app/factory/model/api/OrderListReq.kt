/*
 * Asks for a page of orders, with orderId defaulting to "0" and pageSize to 10.
 */
package com.talleto.app.factory.model.api

data class OrderListReq(
        val orderId: String = "0",
        val pageSize: Int = 10
)
