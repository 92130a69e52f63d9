/*
 * Shows a bottom dialog with two linked wheels for picking a province and then one of its cities,
 * and reports the pair through onPick when OK is pressed. configAreas and currentArea store the
 * list and selected indices in fields and push them to the wheels through updatePickerData. The
 * dialog is built on the first show(), so before that the wheel references are null and only the
 * stored state changes.
 */
package com.talleto.app.dialog

import android.content.Context
import android.view.View
import com.aigestudio.wheelpicker.WheelPicker
import com.talleto.app.R
import com.talleto.app.factory.model.api.AreaCityRsp
import com.talleto.app.factory.model.api.AreaProvinceRsp
import com.talleto.app.view.dialog.AlertDialog

class CityPickerDialog(private val context: Context, private val onPick: (province: AreaProvinceRsp, city: AreaCityRsp) -> Unit) {
    private val dialog: AlertDialog by lazy {
        val dialog = AlertDialog.Builder(context).setContentView(R.layout.dialog_picker_city).fromBottom(true).fullWidth()
            .setCancelable(true).create()

        // The wheels exist only from here on; the fields stay null until the first show() runs
        // this block.
        provincePicker = dialog.getView(R.id.mProvincePicker) as WheelPicker?
        cityPicker = dialog.getView(R.id.mCityPicker) as WheelPicker?

        provincePicker?.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelScrolled(offset: Int) {}

            override fun onWheelScrollStateChanged(state: Int) {}

            // A new province resets the city to its first entry and reloads the city wheel with
            // that province's city names.
            override fun onWheelSelected(position: Int) {
                selectedProvince = position
                selectedCity = 0
                cityPicker?.setData(areas[position].list.map {
                    it.name
                })
                cityPicker?.setSelectedItemPosition(0)
            }
        })
        cityPicker?.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelScrolled(offset: Int) {}

            override fun onWheelScrollStateChanged(state: Int) {}

            // Only records the index; it is read when OK is pressed.
            override fun onWheelSelected(position: Int) {
                selectedCity = position
            }
        })

        dialog.setOnClickListener(R.id.mCancelBtn, View.OnClickListener {
            dialog.cancel()
        })
        dialog.setOnClickListener(R.id.mOKBtn, View.OnClickListener {
            val province = areas[selectedProvince]
            val city = areas[selectedProvince].list[selectedCity]
            onPick(province, city)
            dialog.dismiss()
        })

        // Pushes areas and selection set before the first show(), when the wheels did not exist
        // yet.
        updatePickerData()
        dialog
    }
    private var provincePicker: WheelPicker? = null
    private var cityPicker: WheelPicker? = null
    private var areas = listOf<AreaProvinceRsp>()
    private var selectedProvince = 0
    private var selectedCity = 0

    /**
     * An empty list leaves the wheels as they are.
     */
    private fun updatePickerData() {
        if (areas.isNotEmpty()) {
            provincePicker?.setData(areas.map {
                it.name
            })
            provincePicker?.setSelectedItemPosition(selectedProvince)
            cityPicker?.setData(areas[selectedProvince].list.map {
                it.name
            })
            cityPicker?.setSelectedItemPosition(selectedCity)
        }
    }

    /**
     * Replaces the list but keeps the current indices.
     */
    fun configAreas(areas: List<AreaProvinceRsp>) {
        this.areas = areas
        updatePickerData()
    }

    /**
     * A province code that is null or not found leaves the current selection unchanged. The city
     * is only searched within the matched province; a city code that is null or not found keeps
     * the city of an unchanged province, else selects the first one. Returns this so it can be
     * chained before show().
     */
    fun currentArea(provinceCode: String?, cityCode: String?): CityPickerDialog {
        if (provinceCode != null) {
            val provinceIndex = areas.indexOfFirst { it.code == provinceCode }
            if (provinceIndex >= 0) {
                // With selectedProvince 0 and a code matching index 2, selectedCity becomes 0 and
                // then the found city index, if any.
                if (provinceIndex != selectedProvince) selectedCity = 0
                selectedProvince = provinceIndex
                if (cityCode != null) {
                    val cityIndex = areas[provinceIndex].list.indexOfFirst { it.code == cityCode }
                    if (cityIndex >= 0) {
                        selectedCity = cityIndex
                    }
                }
                updatePickerData()
            }
        }
        return this
    }

    /**
     * The first call builds the dialog.
     */
    fun show() {
        dialog.show()
    }
}
