/*
 * Links an entry id and name to the meeting_id it belongs to, all immutable.
 */
package com.talleto.app.factory.model.api

data class MeetingVocation(
    val meeting_id: Int,
    val id: Int,
    val name: String
)
