package com.talleto.app.page.article

import android.support.v7.widget.RecyclerView

/**
 * A predicate over RecyclerView positions that answers false for every position.
 */
internal object RecommendNewsFilter : (Int, RecyclerView) -> Boolean {
    override fun invoke(position: Int, view: RecyclerView) = false
}
