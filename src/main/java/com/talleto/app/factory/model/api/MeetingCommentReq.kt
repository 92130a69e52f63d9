package com.talleto.app.factory.model.api

/**
 * Leave lid null for the first page, then pass the last id returned.
 */
data class MeetingCommentReq(
     val id: String, //会议id
    val type: String,
     val size: Int, //最多返回几条
     val lid: String? = null //非必传参数  上次返回的最后一个id
)
