package com.talleto.app.factory.model.api

//视频列表
data class VideosListReq (
    var title: String? = "",
    var size: Int = 10,
    var page: String = ""
)
