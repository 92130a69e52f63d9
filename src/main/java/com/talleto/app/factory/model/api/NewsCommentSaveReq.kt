package com.talleto.app.factory.model.api

// 添加评论请求

data class NewsCommentSaveReq(
   val id: String, // 消息id
   val content: String, // 评论内容
   val pid: String?, // 指定准备数据
   val to_id: String?, // 指定 回复 对象 id
   val type:Int // 消息类型 1:普通 3: 快讯 2：会议快讯
) {
    /**
     * Same type codes as NewsCommentReq, so meeting is 2 and quick news 3.
     */
    companion object {
        val TYPE_NEWS = 1 // 普通新闻
        val TYPE_QUICK_NEWS = 3 // 快讯
        val TYPE_METTING = 2 // 会议专区快讯
    }
}
