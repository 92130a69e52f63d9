package com.talleto.app.factory.model.api

// 新闻评论请求对象

data class NewsCommentReq (
    val id: String, // 该评论新闻id
    val type: Int, // 1 : 普通消息、 3： 快讯 、 2： 会议专区消息
    val lid: String? = null, // 续加载 id
    val size: Int = 10 // 默认为 10
){
    /**
     * Codes for the type field; quick news is 3 and meeting messages 2.
     */
    companion object {
        val TYPE_NEWS = 1 // 普通新闻
        val TYPE_QUICK_NEWS = 3 // 快讯
        val TYPE_METTING = 2 // 会议专区快讯
    }
}
