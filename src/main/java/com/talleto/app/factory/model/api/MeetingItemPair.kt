/*
 * Holds an immutable name and title pair of strings, with data-class equality over both fields.
 */
package com.talleto.app.factory.model.api

data class MeetingItemPair(
    val name: String,
    val title: String
)
