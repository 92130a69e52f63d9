package com.talleto.app.factory.model.api

/**
 * Every field is non-null with no default; is_follow is an Int, not a Boolean.
 */
data class SpecialDetail(
    val id: Int,        //id
    val img: String,    //图片
    val avatar: String, //头像
    val name: String,   //专题名
    val is_follow: Int, //是否关注了
    val follow_num: Int,    //关注数
    val summary: String,    //专题简介
    val article_number: Int //文章数量
)
