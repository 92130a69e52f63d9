/*
 * Every field is a required val, so each instance needs all six values at construction.
 */
package com.talleto.app.factory.model.api

data class AuthorInfo (
    val id: Int,
    val name: String,
    val avatar: String,
    val sign: String,
    val type: Int,
    val is_follow: Int,
)
