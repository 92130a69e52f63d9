package com.talleto.app.factory.model.api

/**
 * All fields are non-null; url_type selects how url is opened.
 */
data class AdOpen(val title: String,//广告标题
                  val url: String,//广告地址
                  val img: String,//广告图片
                  val url_type: Int//广告跳转类型
)
