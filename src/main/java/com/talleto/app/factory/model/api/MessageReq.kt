/*
 * Holds the parameters of a message request, so MessageReq("x") yields lid null and size 10.
 */
package com.talleto.app.factory.model.api

data class MessageReq(
    val type: String,
    val lid: String? = null,
    val size: Int = 10
)
