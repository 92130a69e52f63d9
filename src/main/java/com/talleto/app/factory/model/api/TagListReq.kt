/*
 * Request parameters in which both ids may be null and pageSize defaults to 10.
 */
package com.talleto.app.factory.model.api

data class TagListReq(
        val collectId: String? = null,
        val tagId: String? = null,
        val pageSize: Int = 10
)
