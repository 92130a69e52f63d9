package com.talleto.app.factory.model.api

/**
 * id is a var, so it can change after the item is built.
 */
data class FaqItem(val title: String, // 标题
                   val content: String, // 内容
                   var id: Int //faq id
)
