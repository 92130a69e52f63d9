/*
 * Holds one meeting record with its id, title, cover, start and end times kept as strings, an
 * integer fee flag alongside a string fee amount, a name and a url.
 */
package com.talleto.app.factory.model.api

data class MeetingHot(
    val id: Int,
    val title: String,
    val cover: String,
    val start_time: String,
    val end_time: String,
    val is_fees: Int,
    val fees: String,
    val name: String,
    val url: String
)
