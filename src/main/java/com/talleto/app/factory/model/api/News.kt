package com.talleto.app.factory.model.api

/**
 * 新闻实体对象
 */
data class News(
    val id: Int,
    val url: String,
    val name: String,
    val look_number: Int, // 观看人数
    val collection_number: Int = 0,
    val img: String, // 头图
    val start_time: String, //发布时间
    val comment_number: Int, // 评论人数
    val channel: String,
    val edit: String, //编辑
    val summary: String, // 简介
    val follow_type: Int, // 跟踪方式 指： 消息 或者 会议
    val follow_id: Int, // 指定消息id / 指定会议id
    val label: NewsLabel? = null,
    val follow_name: String, //收起 1 代表有收起 跟踪
    var isShow: Boolean = false // 是否显示【收起】
    )
