package com.talleto.app.factory.model.api

/**
 * is_update is an Int flag, and every field must be supplied.
 */
data class AppCheckVersion(
    //android最新版本号
    val version_num: String,
    //版本类型, android / ios
    val type: String,
    //是否需要更新
    val is_update: Int,

    //蒲公英下载地址
    val  url: String,
    //更新内容
    val msg: String
)
