/*
 * String extensions for masking phone numbers, parsing and reformatting dates, choosing fallbacks,
 * and validating URLs, emails and mobile numbers. The nullable parsers return null or "" on null
 * or empty input. toDate() and the timestamp converters also catch and log parse errors, while
 * toDate(pattern) and toLocalDate let Joda's exceptions escape.
 */
package com.talleto.app.common.ext

import android.text.TextUtils
import android.util.Log
import android.webkit.URLUtil

import com.talleto.app.common.Common

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

/**
 * 手机号这种中间4位变成****, mobile => 138****5544
 *
 * @return mobile => 138****5544
 */
fun String.hideMobile(): String {
    // Masks the four characters before the last four, e.g. 13812345544 becomes 138****5544;
    // strings shorter than 11 characters come back unchanged.
    return when {
        this.isEmpty() -> ""
        this.length < 11 -> this
        else -> replaceRange(length - 8, length - 4, "****").toString()
    }
}

fun String?.toDate(): Date? {
    if (this == null || this.isEmpty())
        return null
    return try {
        LocalDate.parse(this, DateTimeFormat.forPattern("yyyy-MM-dd")).toDate()
    } catch (e: Exception) {
        Log.e("StringExt", "String.toDate() throw exception", e)
        null
    }
}

/**
 * Reads the string as epoch milliseconds and truncates it to midnight by formatting and reparsing
 * in the default zone; non-numeric text yields null.
 */
fun String?.toSimpleDate(): Date? {
    if (this == null || this.isEmpty())
        return null
    return try {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        dateFormat.parse(dateFormat.format(this.toLong()))
    } catch (e: Exception) {
        Log.e("StringExt", "String.toDate() throw exception", e)
        null
    }
}

fun String?.toSimpleTime(): String {
    if (this == null || this.isEmpty())
        return ""
    return try {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // Input is epoch seconds, multiplied by 1000 to get milliseconds, e.g. "60" becomes one
        // minute after the epoch in the default zone.
        dateFormat.format(this.toLong() * 1000)
    } catch (e: Exception) {
        Log.e("StringExt", "String.toDate() throw exception", e)
        return ""
    }
}

fun String?.toDate(pattern: String): Date? {
    if (this == null || this.isEmpty())
        return null
    return LocalDate.parse(this, DateTimeFormat.forPattern(pattern)).toDate()
}

fun String?.toLocalDate(pattern: String = "yyyy-MM-dd"): LocalDate? {
    if (this == null || this.isEmpty())
        return null
    return LocalDate.parse(this, DateTimeFormat.forPattern(pattern))
}

/**
 * yyyy-MM-dd => MM.dd
 *
 * @receiver String
 * @param srcPattern String
 * @param destPattern String
 * @param dropCurYear Boolean 是否去掉当前年份的显示
 * @return String
 */
fun String.toShortDate(srcPattern: String = "yyyy-MM-dd", destPattern: String = "yyyy.MM.dd", dropCurYear: Boolean = true): String {
    if (isEmpty()) return ""
    val date = this.toDate(srcPattern)
    date?.let {
        val cal = Calendar.getInstance()
        // cal holds the parsed date and curTime holds the current moment; only their years are
        // compared.
        val curTime = Calendar.getInstance().also {
            cal.time = date
        }
        // With the default patterns, a date in the current year gives MM.dd and any other date
        // gives yyyy.MM.dd; a destPattern without "yyyy." keeps its year.
        return if (dropCurYear && curTime.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) date.toDateStr(destPattern.replace("yyyy.", "")) else date.toDateStr(destPattern)
    }
    return ""
}

/**
 * 如果当前字符串为空,则使用替代字符串
 *
 * @receiver String
 * @param s String
 *
 */
fun String?.ignoreEmpty(s: String?): String?
        = if (!TextUtils.isEmpty(this)) this else s

/**
 * Null is never valid; otherwise URLUtil decides.
 */
fun String?.isValidUrl(): Boolean = this?.let { URLUtil.isValidUrl(this) } ?: false

fun String?.isValidEmail(): Boolean = Common.verifyEmail(this)

fun String?.isValidMobile(): Boolean = Common.verifyMobile(this)

fun String.addQiNiuCropParams(widthPixel: Int, heightPixel: Int): String {
    // Only valid URLs get the image-processing query appended, with both sizes substituted twice;
    // other strings are returned unchanged.
    return if (this.isValidUrl()) "${this}?imageMogr2/thumbnail/!${widthPixel}x${heightPixel}r/strip/interlace/1/quality/85/format/jpg|imageView2/1/w/$widthPixel/h/$heightPixel" else this
}

/**
 * 把城市最后一个汉字"市"去掉
 */
fun String.dropLastHanZiShi(): String {
    if (this.isEmpty())
        return this
    // Only one trailing 市 is removed, e.g. 北京市 becomes 北京.
    val lastChar = this.substring(this.length - 1)
    return if (lastChar == "市") {
        this.dropLast(1)
    } else {
        this
    }
}
