/*
 * Holds one article's full detail: text, images, authors, labels, an optional SpecialInfo and Ad,
 * and a HomeMeeting; collect is the only mutable field.
 */
package com.talleto.app.factory.model.api

data class NewsDetail(
        val name: String,
        val id: Int,
        var collect: Int,
        val edit: String?,
        val img: String,
        val cover: String? = null,
        val content: String,
        val start_time: String,
        val summary: String?,
        val special_id: Int,
        val url: String,
        val authorInfo: List<AuthorInfo>,
        val label: List<NewsLabel>,
        val specialInfo: SpecialInfo?,
        val ad: Ad?,
        val meeting: HomeMeeting,
)
