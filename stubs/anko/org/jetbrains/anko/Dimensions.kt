// Stand-in for Anko 0.10 (org.jetbrains.anko, not served by the registry): dimension helpers.
package org.jetbrains.anko

import android.content.Context
import android.support.annotation.DimenRes
import android.view.View

/** dp to px, truncated like Anko's. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)

fun Context.dimen(@DimenRes resource: Int): Int = resources.getDimensionPixelSize(resource)
