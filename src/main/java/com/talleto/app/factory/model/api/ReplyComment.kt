package com.talleto.app.factory.model.api

/**
 * hostId takes newsId when present, otherwise conferenceId, and is null when both are null; it is
 * fixed once at construction.
 */
data class ReplyComment(
        val replyId: String, //回复id
        val commentId: String, //所属评论id
        val newsId: String? = null, //所属文章id
        val conferenceId: String? = null, //所属会议id
        val replyUserId: String, //用户id
        val replyNickName: String, //用户名称
        val replyAvatarPath: String, //用户头像
        val commentNickName: String, //用户名称
        val content: String, //回复内容
        var thumbUps: Int, //点赞数量
        var isThumbUp: Int, //当前用户是否赞
        val createTime: String //创建时间
) {
    // 所属文章id，没有时取所属会议id
    val hostId =  newsId ?: conferenceId
}
