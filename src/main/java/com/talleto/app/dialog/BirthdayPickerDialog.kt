/*
 * Shows a full-width bottom dialog with year, month and day wheels for picking a birth date. The
 * years run from 1900 to the current year. The wheels start on the configured date, or on the last
 * year, December and its last day when there is none. Picking a year or month rebuilds the day
 * list for that month. Confirm builds a Date from the three wheels, passes it to onPick and
 * dismisses. The dialog is built lazily on the first show, so configDate only has an effect if it
 * is called before then.
 */
package com.talleto.app.dialog

import android.content.Context
import com.aigestudio.wheelpicker.WheelPicker
import com.talleto.app.R
import com.talleto.app.view.dialog.AlertDialog
import java.util.Calendar
import java.util.Date
import org.joda.time.LocalDate

class BirthdayPickerDialog(private val context: Context, private val onPick: (Date) -> Unit) {
    /**
     * One-based month (1 to 12), kept in step by the month listener and read on confirm.
     */
    private var selectedMonth = 0
    /**
     * Full year, not a wheel index; the year listener updates it and confirm reads it.
     */
    private var selectedYear = 0
    private var specifyDate: LocalDate? = null
    private val dateRangeStart: LocalDate = LocalDate()
        .withYear(1900).withMonthOfYear(1).withDayOfMonth(1)

    /**
     * Built once on first access; specifyDate is read only here, so later configDate calls leave
     * an already built dialog unchanged.
     */
    private val dialog: AlertDialog by lazy {
        var itemIndex: Int
        val currentDate = LocalDate.now()
        val specifiedDate = specifyDate
        val dialog = AlertDialog.Builder(context).setContentView(R.layout.dialog_picker_birthday)
            .fromBottom(true).fullWidth().setCancelable(true).create()

        val yearPicker: WheelPicker = dialog.getView(R.id.mYearPicker)
        val yearRange: List<String> = (dateRangeStart.year..currentDate.year).map { "${it}年" }
        var selectionIndex = if (specifiedDate != null)
            yearRange.indexOfFirst { it == "${specifiedDate.year}年" } else yearRange.size - 1
        yearPicker.data = yearRange
        yearPicker.setSelectedItemPosition(selectionIndex)
        // Wheel index 0 is 1900, so index 125 gives 2025.
        selectedYear = dateRangeStart.year + selectionIndex

        val monthPicker: WheelPicker = dialog.getView(R.id.mMonthPicker)
        val monthRange = (1..12).map { "${it}月" }
        itemIndex = if (specifiedDate != null)
            monthRange.indexOfFirst { it == "${specifiedDate.monthOfYear}月" } else monthRange.size - 1
        monthPicker.run {
            data = monthRange
            setSelectedItemPosition(itemIndex)
        }
        selectedMonth = itemIndex + 1

        val dayPicker: WheelPicker = dialog.getView(R.id.mDayPicker)
        // The pre-increment turns the month index into a one-based month, so index 1 becomes
        // February.
        var dayRange = calDayPickerData(dateRangeStart.year + selectionIndex, ++itemIndex)
        itemIndex = if (specifiedDate != null)
            dayRange.indexOfFirst { it == "${specifiedDate.dayOfMonth}日" } else dayRange.size - 1
        dayPicker.run {
            data = dayRange
            setSelectedItemPosition(itemIndex)
        }

        yearPicker.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(position: Int) {
                selectedYear = position + dateRangeStart.year
                dayPicker.data = calDayPickerData(selectedYear, selectedMonth)
                // If the new month is shorter than the selected day, selection moves to its last
                // day; for example, day 31 (index 30) in February 2023 becomes index 27, which is
                // the 28th.
                val dayItemIndex = dayPicker.selectedItemPosition
                if (dayItemIndex >= dayPicker.data.size) dayPicker.setSelectedItemPosition(dayPicker.data.size - 1)
            }

            override fun onWheelScrollStateChanged(state: Int) {}

            override fun onWheelScrolled(offset: Int) {}
        })

        monthPicker.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(position: Int) {
                selectedMonth = position + 1
                dayPicker.data = calDayPickerData(selectedYear, selectedMonth)
                val dayItemIndex = dayPicker.selectedItemPosition
                if (dayItemIndex >= dayPicker.data.size) dayPicker.setSelectedItemPosition(dayPicker.data.size - 1)
            }

            override fun onWheelScrollStateChanged(state: Int) {}

            override fun onWheelScrolled(offset: Int) {}
        })

        dialog.setOnClickListener(R.id.mCancelBtn) { dialog.cancel() }
        dialog.setOnClickListener(R.id.mConfirmBtn) {
            val selectedDate =
                LocalDate().withYear(selectedYear).withMonthOfYear(selectedMonth).withDayOfMonth(dayPicker.currentItemPosition + 1).toDate()
            onPick(selectedDate)
            dialog.dismiss()
        }
        dialog
    }

    // Day labels for every day of the given month (month is 1-based)
    private fun calDayPickerData(year: Int, month: Int): List<String> {
        val monthDaysCount = Calendar.getInstance().run {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DAY_OF_MONTH, 1)
            // Rolling back one day from the 1st wraps to the last day of the same month without
            // changing the month, so February 2024 gives 29.
            roll(Calendar.DAY_OF_MONTH, -1)
            get(Calendar.DAY_OF_MONTH)
        }
        return (1..monthDaysCount).map { "${it}日" }
    }

    /**
     * A null date clears the preselection, and returning this allows chaining with show().
     */
    fun configDate(date: Date?): BirthdayPickerDialog {
        if (date == null) clearDate()
        else specifyDate = LocalDate(date.time)
        return this
    }

    private fun clearDate(): BirthdayPickerDialog {
        specifyDate = null
        return this
    }

    fun show() {
        dialog.show()
    }
}
