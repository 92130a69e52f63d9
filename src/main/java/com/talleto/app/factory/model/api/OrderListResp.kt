/*
 * Pairs a list of Order records with an integer field named last.
 */
package com.talleto.app.factory.model.api

data class OrderListResp(
        val last: Int,
        val orderList: List<Order>
)
