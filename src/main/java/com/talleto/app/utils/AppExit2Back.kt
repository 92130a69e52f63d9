package com.talleto.app.utils

import android.app.Activity
import android.os.SystemClock
import com.talleto.app.common.app.Application

/**
 * 再按一次退出
 */
object AppExit2Back {

    private const val EXIT_INTERVAL = 2000L

    private var lastPressTime = 0L

    /**
     * Call on each back press of the last screen.
     *
     * @return true on a first press (a toast asks for a second one, and the caller should stop
     * there); false on a second press within 2 seconds, when the caller should go on and leave
     */
    fun exitApp(activity: Activity): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastPressTime == 0L || now - lastPressTime > EXIT_INTERVAL) {
            lastPressTime = now
            Application.showToast("再按一次退出程序")
            return true
        }
        lastPressTime = 0L
        return false
    }
}
