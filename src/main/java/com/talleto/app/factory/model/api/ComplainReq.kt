/*
 * Complaint payload with a target id, complaint text and type code; the companion holds the three
 * type codes.
 */
package com.talleto.app.factory.model.api

data class ComplainReq(val id: String,// 文章ID或活动ID
                       val content: String,// 投诉内容
                       val type: Int // 投诉类型（1：新闻；2=活动/视频；3=快讯;）
) {
    companion object {
        val TYPE_NEWS = 1
        val TYPE_METTING = 2
        val TYPE_QUICK_NEWS = 3
    }
}
