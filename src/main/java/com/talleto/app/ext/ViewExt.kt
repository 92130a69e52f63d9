/*
 * Extension helpers for View visibility, background tinting and height sizing. The visibility
 * setters check the current state first and assign only when it differs.
 */
package com.talleto.app.ext

import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.backgroundColor

/**
 * Any state other than VISIBLE, whether INVISIBLE or GONE, becomes VISIBLE. The listener receives
 * the new visibility as a boolean.
 */
fun View.toggleVisibleGone(listener: ((View, Boolean)->Unit)? = null){
    if (visibility == View.VISIBLE){
        visibility = View.GONE
        listener?.invoke(this, false)
    }else{
        visibility = View.VISIBLE
        listener?.invoke(this, true)
    }
}

fun View.toGone(){
    if (!isGone())
        visibility = View.GONE
}

fun View.toVisible(){
    if (!isVisible())
        visibility = View.VISIBLE
}

fun View.toInvisible(){
    if (!isInvisible())
        visibility = View.INVISIBLE
}

fun View.isVisible() = visibility == View.VISIBLE
fun View.isInvisible() = visibility == View.INVISIBLE
fun View.isGone() = visibility == View.GONE

fun View.tintBackground(color: Int){
    // On API 21 and above, the existing background drawable is tinted. Below that, the background
    // is replaced with a flat colour.
    if (Build.VERSION.SDK_INT>=21)
        backgroundTintList = ColorStateList.valueOf(color)
    else{
        backgroundColor = color
    }
}

fun View.resizeHeight(width: Int, rateWidth: Int, rateHeight: Int){
    val lp: ViewGroup.LayoutParams = layoutParams
    // It multiplies before dividing to keep precision. For example, width 1080 at 16:9 gives
    // 1080*9/16 = 607.5, which truncates to 607.
    lp.height = ((width*rateHeight).toFloat()/rateWidth).toInt()
    // Reassigning layoutParams requests a relayout; changing lp alone would not.
    layoutParams = lp
}

fun View.resizeHeight(height: Int){
    val lp: ViewGroup.LayoutParams = layoutParams
    lp.height = height
    layoutParams = lp
}
