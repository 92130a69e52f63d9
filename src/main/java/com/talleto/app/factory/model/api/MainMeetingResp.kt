package com.talleto.app.factory.model.api

// 请求 meeting 入口的返回结果
data class MainMeetingResp(
    val length: Int,
    val conferenceList : List<Meeting>,
    val adList: List<Ad>,
    val hotList: List<Meeting>,
    val hotListPosition: Int, // hotList 要插入的位置
)
