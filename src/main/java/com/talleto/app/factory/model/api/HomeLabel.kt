/*
 * Holds one home label with its name, a sort value and a follow number.
 */
package com.talleto.app.factory.model.api

data class HomeLabel(
    val id: Int,
    val name: String,
    val sort: Int,
    val follow: Int
)
