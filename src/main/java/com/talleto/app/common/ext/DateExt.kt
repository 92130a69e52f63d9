/*
 * Formats java.util.Date values as strings through Joda LocalDate or SimpleDateFormat; the
 * LocalDate conversions drop the time of day.
 */
package com.talleto.app.common.ext

import android.annotation.SuppressLint

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.joda.time.LocalDate

fun Date.toDateStr(pattern: String): String = LocalDate.fromDateFields(this).toString(pattern)

fun Date.toDefaultDateStr(): String = LocalDate.fromDateFields(this).toString("yyyy-MM-dd")

@SuppressLint("SimpleDateFormat")
fun Date.toTimeStr(): String {
    // Truncates the date to midnight in the default time zone and returns epoch seconds, so every
    // instant within one day yields the same string.
    val time = LocalDate.fromDateFields(this).toString("yyyy-MM-dd")
    val date = SimpleDateFormat("yyyy-MM-dd").parse(time)
    return (date.time / 1000).toString()
}

@SuppressLint("SimpleDateFormat")
fun Date.toData(): String {
    return SimpleDateFormat("yyyy.MM.dd").format(this)
}


/**
 * @return java.util.Date 转java.util.Calendar
 */
fun Date.toCalendar(): Calendar {
    return Calendar.getInstance().also { it.time = this }
}
