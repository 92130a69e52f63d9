/*
 * Carries one meeting's fields; isChecked is its only var property, and vocations is null unless
 * supplied.
 */
package com.talleto.app.factory.model.api

data class Meeting(
     val id: Int,
     val name: String,
     val cover: String,
     val is_fees: Int,
     val start_time: String,
     val end_time: String,
     val fees: String,
     val cid: Int,
     val city_name: String,
     val url: String,
     var isChecked: Boolean,
     val vocations: MutableList<MeetingVocation>? = null
)
