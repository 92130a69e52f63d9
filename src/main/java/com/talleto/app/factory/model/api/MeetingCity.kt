/*
 * Holds one city: an integer id plus four read-only string fields.
 */
package com.talleto.app.factory.model.api

data class MeetingCity(
     val id: Int,
     val first: String,
     val english_name: String,
     val first_word: String,
     val name: String
)
