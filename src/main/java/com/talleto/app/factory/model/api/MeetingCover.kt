/*
 * Holds one conference's cover data; the notified and collected states are plain Int values, not
 * Booleans.
 */
package com.talleto.app.factory.model.api

data class MeetingCover(
    val conferenceId: String,
    val image: String, //封面图片
    val website: String, //网站地址
    val isNotified: Int,
    val isCollected: Int,
    val h5: String,
    val title: String,
    val summary: String,
)
