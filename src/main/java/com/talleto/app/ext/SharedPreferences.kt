/*
 * Edits preferences in a block; apply runs even when the block throws.
 */
package com.talleto.app.ext

import android.content.SharedPreferences

inline fun SharedPreferences.edit(block: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    try {
        editor.block()
    } finally {
        editor.apply()
    }
}
