/*
 * Clears a SwipeRefreshLayout's refreshing state from a UI-dispatcher coroutine.
 */
package com.talleto.app.ext

import android.support.v4.widget.SwipeRefreshLayout
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch

/**
 * 刷新中时,延迟一秒后在主线程停止刷新
 */
fun SwipeRefreshLayout.stopRefresh() {
    if(this.isRefreshing) {
        launch(UI) {
            delay(1000)
            // This runs even if a new refresh began during the delay, ending that one too.
            this@stopRefresh.isRefreshing = false
        }
    }
}
