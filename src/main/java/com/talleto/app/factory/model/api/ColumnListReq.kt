/*
 * Request naming a collectId and a page size that defaults to 10.
 */
package com.talleto.app.factory.model.api

data class ColumnListReq(
    val collectId: String,
    val pageSize: Int = 10
)
