/*
 * Holds one author entry; only follow is var, so it can be reassigned after construction.
 */
package com.talleto.app.factory.model.api

data class HomeAuthor(
    val id: Int,
    val name: String,
    val type: Int,
    val sort: Int,
    val avatar: String,
    val sign: String,
    var follow: Int
)
