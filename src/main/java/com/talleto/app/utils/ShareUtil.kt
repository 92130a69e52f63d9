/*
 * Answers whether WeChat or Weibo is installed by asking the package manager for that package's
 * info.
 */
package com.talleto.app.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * 分享相关：检查分享目标应用是否已安装
 */
object ShareUtil {

    private const val PACKAGE_WECHAT = "com.tencent.mm"
    private const val PACKAGE_WEIBO = "com.sina.weibo"

    fun isWxInstall(context: Context): Boolean = isInstalled(context, PACKAGE_WECHAT)

    fun isWbInstall(context: Context): Boolean = isInstalled(context, PACKAGE_WEIBO)

    /**
     * Only NameNotFoundException is read as not installed; any other exception reaches the caller.
     */
    private fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
