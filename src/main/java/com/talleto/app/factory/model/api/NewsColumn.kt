package com.talleto.app.factory.model.api

/**
 * 新闻栏
 */
data class NewsColumn (
   val columnId: String,
   val title: String,
   val newsList: List<News>
)
