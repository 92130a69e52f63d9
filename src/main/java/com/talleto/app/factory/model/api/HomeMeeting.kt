/*
 * Holds a home meeting's id and title, and the cover is nullable and defaults to null.
 */
package com.talleto.app.factory.model.api

data class HomeMeeting(
    val cover: String? = null,
    val id: Int,
    val title: String
)
