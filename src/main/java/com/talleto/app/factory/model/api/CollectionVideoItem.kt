package com.talleto.app.factory.model.api

/**
 * Every field is mutable and counted in equals/hashCode; mutating hashed items breaks lookup.
 */
data class CollectionVideoItem(
    var id: Int, //视频id
    var title: String,//标题
    var img: String,//封面
    var address: String,//城市
    var like_number: Int,//点赞数量
    var author_id: String,//作者id
    var look_num: String,//浏览量
    var movie_url: String,//视频地址（网页需要）
    var avatar: String,//作者头像
    var author: String,//作者名字
    var is_like: Int,//是否已点赞
    var isChecked: Boolean,
    var time: Long)
