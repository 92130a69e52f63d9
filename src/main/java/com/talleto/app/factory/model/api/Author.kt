package com.talleto.app.factory.model.api

/**
 * 专家列表实体
 */
data class Author (
    val followUpId: String? = null, //该专家被关注后数据库里插入的id
    val authorId: String,
    val nickName: String,
    val title: String,
    val image: String,
    var isFollowUp: Int = 0, //是否被关注了 0没有被关注 1已经被关注了
)
