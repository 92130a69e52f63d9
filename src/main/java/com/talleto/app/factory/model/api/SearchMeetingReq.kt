/*
 * Meeting search request; page is a string defaulting to "1", size 20.
 */
package com.talleto.app.factory.model.api

data class SearchMeetingReq(val key: String, val page: String = "1", val size: Int = 20)
