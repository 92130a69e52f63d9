package com.talleto.app.common.ext

import android.util.Log

/**
 * @param block () -> T
 * @return T? 如果发生异常, 返回null, 否则返回代码块的默认返回值
 */
fun <T> notThrowUp(block: () -> T): T? {
    return try {
        // Only Exception is caught; a block that returns null looks the same as a failure.
        block()
    } catch (e: Exception) {
        Log.e("TryCatchExt", "代码块执行有异常时不向上抛出", e)
        null
    }
}
