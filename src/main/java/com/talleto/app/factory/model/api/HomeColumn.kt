/*
 * Column entry with summary, article count and sort; only follow is mutable.
 */
package com.talleto.app.factory.model.api

data class HomeColumn(
    val id: Int,
    val name: String,
    val summary: String,
    val img: String,
    val article_number: Int,
    val sort: Int,
    var follow: Int,
    val avatar: String
)
