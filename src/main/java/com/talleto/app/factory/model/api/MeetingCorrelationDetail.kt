/*
 * Holds a compact item: integer id, name, image string and start time.
 */
package com.talleto.app.factory.model.api

data class MeetingCorrelationDetail(
     val id: Int,
     val name: String,
     val img: String,
     val start_time: String
)
