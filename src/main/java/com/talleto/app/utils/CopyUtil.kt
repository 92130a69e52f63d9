package com.talleto.app.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.talleto.app.common.app.Application

/**
 * 复制到剪贴板
 */
object CopyUtil {

    /**
     * Puts text on the clipboard as plain text and shows a toast. Null or empty text, or a null
     * context, copies nothing.
     */
    fun copy(text: String?, context: Context?) {
        if (text.isNullOrEmpty() || context == null) return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
        Application.showToast("已复制到剪贴板")
    }
}
