/*
 * Turns a TextView into a follow toggle: its selected state and its label, follow or cancel, flip
 * together on each click, starting from the given state.
 */
package com.talleto.app.helper

import android.widget.TextView

object FocusBtnHelper {
    fun initView(btn: TextView, selected: Boolean) {
        btn.isSelected = selected
        btn.text = if (selected) "取消" else "关注"
        btn.setOnClickListener {
            if (btn.isSelected) {
                btn.isSelected = false
                btn.text = "关注"
            } else {
                btn.isSelected = true
                btn.text = "取消"
            }
        }
    }
}
