package com.talleto.app.factory.model.api

/**
 * Not a data class, so equals compares identity, not field values.
 */
class FollowListReq(val id: String,// 栏目id
                    val type: String// 区分关注名人和关注栏目请求 1是名人 2是栏目
) {
    //stype 有则代表是订阅的栏目
    var stype: String? = null
}
