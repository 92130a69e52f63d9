/*
 * Each lifecycle callback runs the framework's own handling, then passes the same arguments to the
 * GTServiceManager singleton.
 */
package com.talleto.app.common.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.igexin.sdk.GTServiceManager
import com.orhanobut.logger.Logger

/**
 * Forwards the service lifecycle to the GeTui service manager.
 */
class GeTuiPushService : Service() {

    override fun onCreate() {
        super.onCreate()

        GTServiceManager.getInstance().onCreate(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        Logger.d("intent: $intent, flags: $flags, startId: $startId")
        // The result of super is discarded, so Android sees the start mode chosen by the SDK.
        return GTServiceManager.getInstance().onStartCommand(this, intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        Logger.d("intent: $intent")
        // The binder, or null, comes entirely from the SDK.
        return GTServiceManager.getInstance().onBind(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        GTServiceManager.getInstance().onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        GTServiceManager.getInstance().onLowMemory()
    }

}
