/*
 * Holds one quick-news entry as a Java-serializable record; isShow is its only var, so it is the
 * one field callers can change after construction.
 */
package com.talleto.app.factory.model.api

import java.io.Serializable

data class HomeQuickNews(
    val id: Int,
    val name: String,
    val from: String,
    val comment_number: Int,
    val content: String,
    val push_time: String,
    val url: String,
    val flash_url: String,
    val red: Int,
    val info_type: Int,
    val info_url: String,
    val imgs : List<QuickNewsImg>,
    var isShow: Boolean
) : Serializable {
    companion object{
        const val TYPE_NONE = 1 //无类型
        const val TYPE_NEWS = 2  //资讯
        const val TYPE_METING = 3 // 会议
        const val TYPE_OUTER = 4  // 外链
    }
}
