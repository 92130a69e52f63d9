/*
 * Pairs an integer id with a name, compared by value as a data class.
 */
package com.talleto.app.factory.model.api

data class UserVocation(
    val id: Int,
    val name: String
)
