/*
 * Carries one record pairing an image entry and an optional open action with each platform's
 * latest version, force-update flag and update notes.
 */
package com.talleto.app.factory.model.api

/**
 * Only open may be null; every other field is required.
 */
data class AppUs(
    val index_id: Int,
    val img_url: String,
    val open: AdOpen?,
    //APP最新版本号（'.'不可参与比较，例：2.2.0，ios appStore）
    val version: String,

    //作为android地图用表版本标识
    val map_version: String,

    //android最新版本号(1.0.0)
    val android_version: String,

    //ios最新版本号（上传更新时，提醒用户不可强制更新）
    val ios_version: String,

    //android是否需要强制更新
    val android_force: Int,

    //ios是否需要强制更新（上传更新时，提醒用户不可强制更新）
    val ios_force: Int,

    //蒲公英下载地址(android赋值)
    val  down_url: String,

    //更新内容(android赋值)
    val update_summary: String
)
