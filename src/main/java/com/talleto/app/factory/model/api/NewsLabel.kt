/*
 * Pairs a numeric id with a name; NewsDetail holds a list.
 */
package com.talleto.app.factory.model.api

data class NewsLabel(
    val id: Int,
    val name: String
)
