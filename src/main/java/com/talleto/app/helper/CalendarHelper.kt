/*
 * Writes events into the device calendar through the Calendar Provider, under a local calendar
 * named by ACCOUNT_NAME that is created on first use. insertEvent drives the flow: queryCalId
 * looks the calendar up by name, addAccount creates it when absent, and deleteEvent clears
 * same-titled events. Then the event row is inserted, followed by a reminder row keyed by the new
 * event's id. All provider access goes through Application.instance's ContentResolver, so that
 * instance must exist before any call.
 */
package com.talleto.app.helper

import android.annotation.SuppressLint
import android.content.ContentValues
import android.provider.CalendarContract
import android.text.TextUtils
import com.talleto.app.common.app.Application
import java.util.Date
import java.util.TimeZone

/**
 * Nothing here checks permissions at runtime, so callers must already hold the calendar read and
 * write permissions before calling any method.
 */
@SuppressLint("MissingPermission")
object CalendarHelper {
    /**
     * Input to insertEvent: both dates are stored as epoch milliseconds, content becomes the event
     * description and address becomes its location.
     */
    data class EventModel(val title: String,
                          val startTime: Date,
                          val endTime: Date,
                          val content: String,
                          val address: String)

    // 日历账户名
    private val ACCOUNT_NAME = "DeepTech"

    // 获取日历账户的 URI
    private val calendarsUri = CalendarContract.Calendars.CONTENT_URI

    // 得到系统日历事件的 URI
    private val eventsUri = CalendarContract.Events.CONTENT_URI

    // reminders
    private val remindersUri = CalendarContract.Reminders.CONTENT_URI

    private val attendeesUri = CalendarContract.Attendees.CONTENT_URI

    // 事件信息列表
    val EVENTS_COLUMNS = arrayOf(
            "_id",  // Integer
            "calendar_id",  // Integer
            "title", "description", "eventLocation", "dtstart", "dtend",
            "eventTimezone", "hasAlarm", "allDay", "availability", "accessLevel", "eventStatus"
    )

    // 提醒信息列表
    val REMINDERS_COLUMNS = arrayOf("_id", "event_id", "minutes", "method")

    // 日程参与人信息列表
    val ATTENDEES_COLUMNS = arrayOf("_id", "attendeeName", "attendeeEmail", "attendeeStatus")


    /**
     * 插入日历事件
     */
    fun insertEvent(model: EventModel) {
        // 获取日历账户的 ID
        val calId = queryCalId()
        // With no calendar named ACCOUNT_NAME, one is created and the insert retried, only once
        // queryCalId finds it by name.
        if (TextUtils.isEmpty(calId)) {
            // 没有日历账户，添加账户
            addAccount()
            if (!TextUtils.isEmpty(queryCalId())) insertEvent(model)
        } else {
            // Same-titled events of this calendar are removed first, so inserting the same title
            // twice leaves one event.
            deleteEvent(model.title, calId!!)
            // 执行添加事件功能
            val values = ContentValues()
            values.put(CalendarContract.Events.TITLE, model.title)
            values.put(CalendarContract.Events.DESCRIPTION, model.content)
            values.put(CalendarContract.Events.EVENT_LOCATION, model.address)
            // Links the event to the app's calendar; calId is the string id found by queryCalId,
            // such as "5", and is stored as given.
            values.put(CalendarContract.Events.CALENDAR_ID, calId)
            // Date.time gives the instant in epoch milliseconds, which is the form the provider
            // expects for DTSTART and DTEND.
            values.put(CalendarContract.Events.DTSTART, model.startTime.time)
            values.put(CalendarContract.Events.DTEND, model.endTime.time)
            values.put(CalendarContract.Events.STATUS, 1)
            values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1)
            values.put(CalendarContract.Events.HAS_ALARM, 1) // 设置有闹钟提醒


            values.put(CalendarContract.Events.ALL_DAY, 1)
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id) // 时区


            // 向日程事件的URI 插入事件信息
            val newEvent = Application.instance.contentResolver.insert(eventsUri, values)
            // The event id is the last path segment of the returned URI, e.g. .../events/57 gives
            // 57; with no event inserted no reminder is added.
            val id = (newEvent ?: return).lastPathSegment.toString().toInt()

            // 增加提醒信息
            val reminders = ContentValues()
            // The reminder row refers to the event through the id parsed from the insert result
            // above, so it must be inserted after the event.
            reminders.put(CalendarContract.Reminders.EVENT_ID, id) // 标识日程，引用
            // 12 * 60 = 720 minutes, counted back from the event start.
            reminders.put(CalendarContract.Reminders.MINUTES, 12 * 60) // 日程前，12个小时提醒
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            Application.instance.contentResolver.insert(remindersUri, reminders)
        }
    }

    /**
     * 删除事件
     *
     * @param name 事件标题
     * @param calId 日历账户 ID
     * @return int
     */
    fun deleteEvent(name: String, calId: String): Int {
        // The match is on exact title within this app's calendar.
        val selection = "title =? AND calendar_id =? "
        val selectionArgs = arrayOf(name, calId)
        // Returns the number of rows removed, e.g. 2 when two events in this calendar share the
        // title; insertEvent does not read it.
        return Application.instance.contentResolver.delete(eventsUri, selection, selectionArgs)
    }

    /**
     * 查询事件是否已存在
     *
     * @param name 事件标题
     * @return boolean
     */
    fun isEventExist(name: String): Boolean {
        val projection = arrayOf(CalendarContract.Events.TITLE)
        // Unlike deleteEvent, this lookup matches the title in every calendar on the device, not
        // only in the app's own calendar.
        val selection = CalendarContract.Events.TITLE + "=?"
        val selectionArgs = arrayOf(name)
        val cursor = Application.instance.contentResolver.query(eventsUri, projection, selection, selectionArgs, null)
        var isExist = false
        // use closes the cursor after reading; any matching row makes the result true, and no rows
        // leave it false.
        cursor!!.use { cursor ->
            isExist = cursor.count > 0
        }
        return isExist
    }

    /**
     * 查询日历账户 ID
     *
     * @return 查询不到返回 null, 反之返回 id
     */
    private fun queryCalId(): String? {
        var calId: String? = null
        // A null projection returns every column; the calendar is matched on NAME, which
        // addAccount sets to ACCOUNT_NAME.
        val mCalCursor = Application.instance.contentResolver.query(calendarsUri, null,
                CalendarContract.Calendars.NAME + "=?", arrayOf(ACCOUNT_NAME), null)
        mCalCursor.use { mCalCursor ->
            if (mCalCursor.count > 0) {
                // If several calendars share the name, the id of the last row is taken.
                mCalCursor.moveToLast()
                calId = mCalCursor.getString(mCalCursor.getColumnIndex(CalendarContract.Calendars._ID))
            }
        }
        return calId
    }

    /**
     * 添加日历账户。
     */
    private fun addAccount() {
        val value = ContentValues()
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
        // A local account keeps the calendar on the device without a server to sync it with.
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
        value.put(CalendarContract.Calendars._SYNC_ID, "1")
        value.put(CalendarContract.Calendars.DIRTY, "1")
        value.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME)
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME)
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, -0xffff01)
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        value.put(CalendarContract.Calendars.VISIBLE, "1")
        value.put(CalendarContract.Calendars.SYNC_EVENTS, "1")
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, "1")
        var calendarUri = CalendarContract.Calendars.CONTENT_URI
        // The provider accepts new calendars only from a sync adapter, so the insert URI carries
        // CALLER_IS_SYNCADAPTER together with an account name and type.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(
                        CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(
                        CalendarContract.Calendars.ACCOUNT_TYPE, "1")
                .build()
        // The returned URI is not read; queryCalId finds the new calendar afterwards by its name.
        Application.instance.contentResolver.insert(calendarUri, value)
    }
}
