package com.talleto.app.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.annotation.DrawableRes
import android.text.style.ImageSpan

/**
 * ImageSpan drawn centered on the text line (between the font's ascent and descent) instead of
 * sitting on the baseline, so an icon next to text lines up with it.
 */
class CenterAlignImageSpan(context: Context, @DrawableRes resourceId: Int, verticalAlignment: Int) :
        ImageSpan(context, resourceId, verticalAlignment) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val bounds = drawable.bounds
        if (fm != null) {
            // Grow the line to the icon when the icon is taller than the text, keeping it centred.
            val fontMetrics = paint.fontMetricsInt
            val fontHeight = fontMetrics.descent - fontMetrics.ascent
            val center = fontMetrics.ascent + fontHeight / 2
            val half = Math.max(bounds.height(), fontHeight) / 2
            fm.ascent = center - half
            fm.top = fm.ascent
            fm.descent = center + half
            fm.bottom = fm.descent
        }
        return bounds.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable
        val fm = paint.fontMetricsInt
        // y is the baseline; the text's vertical centre is y + (descent + ascent) / 2.
        val transY = y + (fm.descent + fm.ascent) / 2 - d.bounds.height() / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
