// Stand-in for Anko 0.10 (org.jetbrains.anko, not served by the registry): system services.
package org.jetbrains.anko

import android.app.NotificationManager
import android.content.Context
import android.view.WindowManager

val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
