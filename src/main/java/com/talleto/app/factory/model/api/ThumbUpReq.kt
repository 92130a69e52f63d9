/*
 * Groups conference and comment ids, an optional reply id defaulting to null, and an integer
 * direction.
 */
package com.talleto.app.factory.model.api

data class ThumbUpReq(
    val conferenceId: String,
    val commentId: String,
    val replyId: String? = null,  //注意空安全的问题
    val direction: Int
)
