/*
 * Adds a horizontal divider, drawn with the app's divider_horizontal_rv drawable, between the rows
 * of a RecyclerView.
 */
package com.talleto.app.helper

import android.support.v7.widget.RecyclerView
import com.talleto.app.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

object DividerHelper {
    fun addHorizontalDivider(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(recyclerView.context)
                .drawable(R.drawable.divider_horizontal_rv)
                .build())
    }
}
