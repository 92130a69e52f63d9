/*
 * Holds a single var date, so an instance can take another date.
 */
package com.talleto.app.factory.model.api

data class MeetingCalendarReq(
     var date: String, //年月的字符串
)
