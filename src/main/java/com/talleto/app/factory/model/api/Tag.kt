/*
 * Tag record where collectId may be null and only isBind can change after construction.
 */
package com.talleto.app.factory.model.api

data class Tag(
        val collectId: String? = null,
        val tagId: String,
        val tagName: String,
        val tagColor: String,
        var isBind: Int,
        val tagImage: String
)
