/*
 * Pairs a list of integer signatures with a list of author strings.
 */
package com.talleto.app.factory.model.api

data class HomeAuthorFollow(
    val signature: List<Int>,
    val author: List<String>
)
