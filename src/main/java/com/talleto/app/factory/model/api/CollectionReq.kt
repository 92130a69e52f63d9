/*
 * Holds a type string and an optional lid that defaults to null.
 */
package com.talleto.app.factory.model.api

data class CollectionReq(
    val type: String,
    val lid: String? = null
)
