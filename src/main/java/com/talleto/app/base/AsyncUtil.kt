/*
 * Runs the given Runnable on a background thread through Anko's doAsync.
 */
package com.talleto.app.base

import org.jetbrains.anko.doAsync as ankoDoAsync

/**
 * Background thread util
 */
object AsyncUtil {
    fun doAsync(runnable: Runnable) {
        ankoDoAsync {
            runnable.run()
        }
    }
}
