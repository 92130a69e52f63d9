/*
 * Shows a bottom wheel picker over one of two lists of UserVocation, chosen by type, and on
 * confirm passes the selected entry's name to onPick. The lists are supplied from outside; the
 * dialog and the picker view are created only on the first show(), which loads whichever list is
 * set at that moment. Before that, picker is null, so updatePickerData does nothing. A list set
 * after the first show() appears only once updatePickerData is called again. The wheel's selection
 * events keep selectedPosition current, and the confirm button reads it.
 */
package com.talleto.app.dialog

import android.content.Context
import android.view.View
import com.aigestudio.wheelpicker.WheelPicker
import com.talleto.app.R
import com.talleto.app.factory.model.api.UserVocation
import com.talleto.app.view.dialog.AlertDialog

class VocationPickerDialog(private val context: Context, private val type: PickerType, private val onPick: (String) -> Unit) {

    private var picker: WheelPicker? = null

    private var vocationList: List<UserVocation>? = null
    /**
     * Only checks whether a list was ever set, so an empty list still returns false.
     */
    fun isVocationEmpty():Boolean {
        return vocationList == null
    }
    fun setVocationList(list: List<UserVocation>) {
        vocationList = list
    }

    private var jobList: List<UserVocation>? = null
    fun isJobEmpty():Boolean {
        return jobList == null
    }
    fun setJobList(list: List<UserVocation>) {
        jobList = list
    }

    /**
     * Starts at 0 and changes only on wheel selection, so it is not reset when the data changes.
     * If position 5 was picked and the list is later replaced by three items, getOrNull returns
     * null and onPick is skipped.
     */
    private var selectedPosition: Int = 0
    private val dialog: AlertDialog by lazy {
        val dialog = AlertDialog.Builder(context)
                .setContentView(R.layout.dialog_picker_string)
                .fromBottom(true)
                .fullWidth()
                .setCancelable(true)
                .create()

        picker = dialog.getView(R.id.mPicker)
        picker?.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelScrolled(offset: Int) {

            }

            override fun onWheelScrollStateChanged(state: Int) {

            }

            override fun onWheelSelected(position: Int) {
                selectedPosition = position
            }
        })
        dialog.setOnClickListener(R.id.mCancelBtn, View.OnClickListener {
            dialog.cancel()
        })
        // If the list for this type was never set or is empty, confirming only closes the dialog and
        // onPick is not called.
        dialog.setOnClickListener(R.id.mConfirmBtn, View.OnClickListener {
            when (type) {
                PickerType.VOCATION -> {
                    vocationList?.getOrNull(selectedPosition)?.let { onPick(it.name) }
                }
                PickerType.JOB -> {
                    jobList?.getOrNull(selectedPosition)?.let { onPick(it.name) }
                }
            }
            dialog.dismiss()
        })

        updatePickerData()

        dialog
    }

    /**
     * Setting null data when the chosen list is unset passes that null straight to the picker.
     */
    fun updatePickerData() {
        when (type) {
            PickerType.VOCATION -> {
                picker?.data = vocationList?.map { it.name }
            }
            PickerType.JOB -> {
                picker?.data = jobList?.map { it.name }
            }
        }
    }

    fun show() {
        dialog.show()
    }



    enum class PickerType {
        VOCATION,
        JOB,
    }
}
