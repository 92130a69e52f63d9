/*
 * Immutable tag details: id, image, name, follow state and two follow counts.
 */
package com.talleto.app.factory.model.api

data class TagDetail(
    val id: Int,
    val img: String,
    val name: String,
    val is_follow: Int,
    val follow_num: Int,
    val follow_article_num: Int
)
