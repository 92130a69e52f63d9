/*
 * Sets up RecyclerViews as vertical lists separated by drawable horizontal dividers. initView
 * applies the divider and then the LinearLayoutManager. initHorizontalDivider accepts an optional
 * per-position callback that decides whether a divider is hidden, with a built-in fallback when it
 * returns null or is absent.
 */
package com.talleto.app.helper

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.talleto.app.R
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

object RecyclerViewHelper {

    fun initView(recyclerView: RecyclerView) {
        // Each call adds another decoration, so calling this twice on one RecyclerView draws the
        // dividers twice.
        initHorizontalDivider(recyclerView)
        initLinearLayoutManager(recyclerView)
    }

    fun initHorizontalDivider(recyclerView: RecyclerView,
                              visibleProvider: ((position: Int, RecyclerView) -> Boolean?)? = null) {
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(recyclerView.context)
                .drawable(R.drawable.divider_horizontal_rv)
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                    override fun shouldHideDivider(position: Int, rv: RecyclerView): Boolean {
                        // A null result from the provider falls back to the default: with 5 adapter
                        // items, the divider at position 3 is hidden.
                        return visibleProvider?.invoke(position, rv) ?: (position == rv.adapter!!.itemCount - 2)
                    }
                })
                .build())
    }

    fun initLinearLayoutManager(recyclerView: RecyclerView) {
        // A LinearLayoutManager built from just a context lays items out vertically and not
        // reversed.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }
}
