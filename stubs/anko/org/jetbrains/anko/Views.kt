// Stand-in for Anko 0.10 (org.jetbrains.anko, not served by the registry): view lookups and
// write-only view properties.
package org.jetbrains.anko

import android.app.Activity
import android.graphics.Bitmap
import android.support.annotation.IdRes
import android.view.View
import android.widget.ImageView
import android.widget.TextView

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> Activity.find(@IdRes id: Int): T = findViewById<View>(id) as T

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> View.find(@IdRes id: Int): T = findViewById<View>(id) as T

var View.backgroundColor: Int
    get() = throw UnsupportedOperationException("backgroundColor has no getter")
    set(v) = setBackgroundColor(v)

var TextView.textColor: Int
    get() = throw UnsupportedOperationException("textColor has no getter")
    set(v) = setTextColor(v)

var ImageView.imageBitmap: Bitmap?
    get() = throw UnsupportedOperationException("imageBitmap has no getter")
    set(v) = setImageBitmap(v)
