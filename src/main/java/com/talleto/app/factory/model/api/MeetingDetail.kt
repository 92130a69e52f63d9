/*
 * Holds one meeting's full details as an immutable data class with generated equality and copy.
 */
package com.talleto.app.factory.model.api

/**
 * Only address, push_time, guest, theme and sponsor accept null; is_fees defaults to 0, and guest
 * nests string lists.
 */
data class MeetingDetail(
    val id: Int,
    val name: String,
    val address: String? = null,
    val area: String,
    val push_time: String? = null,
    val content: String,
    val start_time: String,
    val end_time: String,
    val is_fees: Int = 0,
    val fees: String,
    val guest: List<List<String>>? = null,
    val theme: List<String>? = null,
    val enroll_url: String,
    val cover: String,
    val sponsor: String? = null,
    val city_name: String,
    val url: String,
    val collect: Int,
    val calendar_start_time: Int,
    val calendar_end_time: Int,
    val vocation: List<MeetingDetailVocation>
)
