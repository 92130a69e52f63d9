package com.talleto.app.factory.model.api

/**
 * 二级评论(楼中楼评论body)
 */
data class CommentDetail(val items: List<Comment>, val total: Int)
