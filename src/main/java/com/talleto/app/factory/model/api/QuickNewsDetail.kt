/*
 * Holds one news item's text, source, links, counters and a list of QuickNewsImg images.
 */
package com.talleto.app.factory.model.api

/**
 * collect is the only var, so it alone can be reassigned after construction.
 */
data class QuickNewsDetail(val id: Int,
                           val name: String,
                           val from: String,
                           val comment_number: Int,
                           val content: String,
                           val push_time: String,
                           val url: String,
                           val red: Int,
                           val info_type: Int,
                           val info_url: String,
                           val imgs: List<QuickNewsImg>,
                           var collect: Int)
