/*
 * Carries a length, a last value and a list of messages that defaults to empty when not passed.
 */
package com.talleto.app.factory.model.api

data class MessageResp(
    val length: Int,
    val last: Int,
    val list: List<Message> = emptyList()
)
