/*
 * Wraps a single vocation name listed in MeetingDetail's vocation field.
 */
package com.talleto.app.factory.model.api

data class MeetingDetailVocation(
    val name: String
)
