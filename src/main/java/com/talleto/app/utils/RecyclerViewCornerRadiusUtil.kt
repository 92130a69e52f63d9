package com.talleto.app.utils

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.RecyclerView

/**
 * ItemDecoration that clips the RecyclerView's drawing (items included) to a rounded rectangle of
 * its own bounds. Add it with addItemDecoration after setCornerRadius (pixels).
 */
class RecyclerViewCornerRadiusUtil(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {

    private var radius = 0f
    private val rect = RectF()
    private val path = Path()

    init {
        recyclerView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updatePath() }
    }

    fun setCornerRadius(radius: Int) {
        this.radius = radius.toFloat()
        updatePath()
        recyclerView.invalidate()
    }

    private fun updatePath() {
        rect.set(0f, 0f, recyclerView.width.toFloat(), recyclerView.height.toFloat())
        path.reset()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // onDraw runs before the children are drawn on the same canvas, so the clip holds for them.
        if (radius > 0f && !rect.isEmpty) {
            c.clipPath(path)
        }
    }
}
