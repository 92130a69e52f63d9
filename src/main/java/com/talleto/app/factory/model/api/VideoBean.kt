/*
 * Holds one video's fields in var properties, so code can change values such as like_number or
 * is_like in place.
 */
package com.talleto.app.factory.model.api

data class VideoBean(
    var id: Int,
    var title: String,
    var img: String,
    var address: String,
    var like_number: Int,
    var author_id: String,
    var look_num: String,
    var movie_url: String,
    var avatar: String,
    var author: String,
    var is_like: Int
)
