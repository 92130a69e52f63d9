package com.talleto.app.factory.model.api

/**
 * 评论实体
 */
data class Comment(
        val id: Int,
        // 评论
        val content: String,
        // 点赞数
        var good_number: Int,
        // 评论人id
        val user_id: String,
        // 评论时间
        val create_time: String,
        // 评论人昵称
        val nick_name: String,
        // 评论人头像
        val avatar: String,
        // 2=回复别人 1=回复文章
        val type: Int,
        // 是否点赞
        var good: Int,
        // 回复人昵称(type为2时有)
        val to_name: String,
        // 二级评论
        val items: List<Comment>
) {
    // 回复是否展开
    var isRepliesUnfolded = true
}
