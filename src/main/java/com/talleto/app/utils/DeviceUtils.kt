package com.talleto.app.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * 设备相关的工具类
 */
object DeviceUtils {

    private const val PREFS_NAME = "device"
    private const val KEY_UNIQUE_ID = "unique_id"

    /**
     * Some devices report this same ANDROID_ID, so it identifies nothing.
     */
    private const val BROKEN_ANDROID_ID = "9774d56d682e549c"

    /**
     * A stable id for this device: ANDROID_ID when the system has a usable one, otherwise a random
     * UUID generated once and kept in the app's preferences (so it lasts until the app data is
     * cleared).
     */
    @SuppressLint("HardwareIds")
    @Synchronized
    fun getUniqueId(context: Context): String {
        val androidId = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            null
        }
        if (!androidId.isNullOrBlank() && androidId != BROKEN_ANDROID_ID) {
            return androidId
        }
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.getString(KEY_UNIQUE_ID, null)?.let { return it }
        val id = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_UNIQUE_ID, id).apply()
        return id
    }
}
