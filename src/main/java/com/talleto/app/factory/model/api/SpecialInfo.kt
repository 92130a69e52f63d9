/*
 * Holds a special's id, img, avatar, summary, name and an integer is_follow flag, all required.
 */
package com.talleto.app.factory.model.api

data class SpecialInfo(
    val id: Int,
    val img: String,
    val avatar: String,
    val summary: String,
    val name: String,
    val is_follow: Int
)
