/*
 * Groups three required strings (id, type, stype); data-class equality compares all three.
 */
package com.talleto.app.factory.model.api

data class CollectionRequest(
    val id: String,
    val type: String,
    val stype: String
)
