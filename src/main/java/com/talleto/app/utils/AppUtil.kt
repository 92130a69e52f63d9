/*
 * Reads app and display facts: the package's version name and code, the system brightness setting
 * and the default display size. It also converts between dp and px by screen density.
 * changeScreenBrightness writes a per-window override, not the system setting. The version and
 * brightness readers return a fallback ("", 0 or null) instead of throwing.
 */
package com.talleto.app.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.Window
import org.jetbrains.anko.windowManager

/**
 * 关于App的工具类
 */
object AppUtil {

    /**
     * 本App的版本名称
     */
    fun versionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }

    }

    /**
     * 本App的版本号
     */
    fun versionCode(context: Context): Int {
        // Looks up this app's own package and falls back to 0 if the package manager cannot find
        // it.
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }

    }

    /**
     * 获取屏幕亮度
     */
    fun screenBrightness(context: Activity): Int? {
        // Any failure, such as the setting being absent, is logged and swallowed, so callers must
        // handle null.
        try {
            return Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Exception) {
            Log.e("TryCatchExt", "代码块执行有异常时不向上抛出", e)
        }

        return null
    }

    /**
     * 修改当前窗口屏幕亮度
     */
    fun changeScreenBrightness(window: Window, brightness: Int? = null) {
        val layoutParams = window.attributes
        if (brightness == null) {
            // -1 removes the window's override so the system brightness applies again.
            layoutParams.screenBrightness = -1f
        } else {
            var level: Int = brightness
            // Clamped to 1..255 before dividing: 0 or below becomes 1 (about 0.0039), 300 becomes
            // 255 (1.0), and 128 gives about 0.502.
            if (level <= 0) {
                level = 1
            } else if (level > 255) {
                level = 255
            }
            layoutParams.screenBrightness = level.toFloat() / 255f // 缩小255倍
        }
        // The attributes must be assigned back for the window to apply the change.
        window.attributes = layoutParams
    }

    /**
     * dp Utils
     */

    fun dp2px(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 is 27.5, which
        // gives 28.
        return (dipValue * scale + 0.5f).toInt()
    }

    fun px2dp(context: Context, pxValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to nearest, as in dp2px: 30px at density 3.0 gives 10.
        return (pxValue / scale + 0.5f).toInt().toFloat()
    }

    /**
     * 获取屏幕宽度（Int类型）
     */
    fun getScreenWidth(context: Context): Int {
        val dm = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    /**
     * 获取屏幕高度（Int类型）
     */
    fun getScreenHeight(context: Context): Int {
        val dm = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(dm)
        return dm.heightPixels
    }

}
