package com.talleto.app.factory.model.api

/**
 * 评论点赞请求
 */


data class NewsCommentThumbUpReq(
    val id: String, //资讯id
    val type: Int, // 类型 参考 详细列表
    val good: Int //点赞  0:取消 1:赞
)
