/*
 * Groups article reading details, all as strings, including read duration.
 */
package com.talleto.app.factory.model.api

data class NewsDetailUmeng(
    val article_author: String,
    val read_time: String,
    val article_ID: String,
    val article_title: String,
    val read_durations: String,
)
