/*
 * Banner record with link, name, image, link type, and start and end times held as Int.
 */
package com.talleto.app.factory.model.api

data class HomeBanner(
    val url: String,
    val name: String,
    val img: String,
    val url_type: Int,
    val start_time: Int,
    val end_time: Int
)
