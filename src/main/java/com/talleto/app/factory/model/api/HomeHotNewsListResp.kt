/*
 * Holds one hot news entry with its view, collection and comment counts.
 */
package com.talleto.app.factory.model.api

data class HomeHotNewsListResp (
    val id: Int,
    val name: String,
    val img: String,
    val look_number: Int,
    val collection_number: Int,
    val comment_number: Int,
    val edit: String,
    val start_time: String,
    val url: String
)
