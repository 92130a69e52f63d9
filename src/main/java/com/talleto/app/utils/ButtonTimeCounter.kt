/*
 * Shows a per-second countdown on a TextView while it is disabled and half-transparent, then
 * restores its text, alpha and enabled state.
 */
package com.talleto.app.utils

import android.widget.TextView

object ButtonTimeCounter {
    class Controller(var stop: Boolean = false)

    /** 开始时间计数
     *
     * @param tv            点击出发的tv
     */
    fun startTimeCounter(tv: TextView, maxSeconds: Int = 60): Controller {
        val alpha = tv.alpha
        val text = tv.text
        tv.isEnabled = false
        tv.text = "${maxSeconds}s"
        tv.alpha = 0.5f
        val controller = Controller()
        /**
         * The label reads maxSeconds for the first two seconds: with 3 it shows 3s, 3s, 2s, 1s and
         * restores at the fourth tick.
         */
        tv.handler.postDelayed(object : java.lang.Runnable {
            private var newMax = maxSeconds
            override fun run() {
                // Setting controller.stop ends the countdown at the next tick, within a second.
                if (newMax > 0 && !controller.stop) {
                    tv.text = "${newMax}s"
                    tv.handler?.postDelayed(this, 1000)
                } else {
                    tv.isEnabled = true
                    tv.text = text
                    tv.alpha = alpha
                }
                newMax--
            }
        }, 1000)
        return controller
    }
}
