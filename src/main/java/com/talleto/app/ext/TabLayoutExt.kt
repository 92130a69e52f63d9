/*
 * Adds a tab inflated from cell_main_tab, filling its tabName text and tabIcon image.
 */
package com.talleto.app.ext

import android.support.annotation.DrawableRes
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talleto.app.R

/**
 * 自定义的tabitem
 * @receiver TabLayout
 * @param name String
 * @param iconRes Int
 */
fun TabLayout.addCustomTabView(name: String, @DrawableRes iconRes: Int) {
    val tab = this.newTab().setCustomView(R.layout.cell_main_tab)
    val customView = tab.customView!!
    (customView.findViewById<View>(R.id.tabName) as TextView).text = name
    (customView.findViewById<View>(R.id.tabIcon) as ImageView).setImageResource(iconRes)
    // The tab is appended last, and addTab selects it when the layout had no tabs.
    this.addTab(tab)
}
