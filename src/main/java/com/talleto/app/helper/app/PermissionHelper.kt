/*
 * Runs the given block at once when every listed permission is already granted, and otherwise asks
 * for them through EasyPermissions with an empty rationale and the caller's request code. In that
 * case this call never runs the block, so callers must handle the grant result themselves.
 */
package com.talleto.app.helper.app

import android.app.Activity
import android.app.Fragment
import pub.devrel.easypermissions.EasyPermissions

object PermissionHelper {
    /**
     * 要求授权
     */
    @Suppress("DEPRECATION")
    fun requirePermission(activity: Activity, requestCode: Int, permission: Array<String>, exeBlock: () -> Unit) {
        if (EasyPermissions.hasPermissions(activity, *permission)) {
            exeBlock()
        } else {
            EasyPermissions.requestPermissions(activity,
                    "",
                    requestCode, *permission)
        }
    }

    @Suppress("DEPRECATION", "OverridingDeprecatedMember")
    fun requirePermission(fragment: Fragment, requestCode: Int, permission: Array<String>, exeBlock: () -> Unit) {
        // If the fragment is not attached, its activity is null and nothing happens: no block runs
        // and no request is made.
        fragment.activity?.let {
            if (EasyPermissions.hasPermissions(it, *permission)) {
                exeBlock()
            } else {
                EasyPermissions.requestPermissions(fragment,
                        "",
                        requestCode, *permission)
            }
        }
    }

    /**
     * Same flow for support-library fragments.
     */
    fun requirePermission(fragment: android.support.v4.app.Fragment, requestCode: Int, permission: Array<String>, exeBlock: () -> Unit) {
        fragment.activity?.let {
            if (EasyPermissions.hasPermissions(it, *permission)) {
                exeBlock()
            } else {
                EasyPermissions.requestPermissions(fragment,
                        "",
                        requestCode, *permission)
            }
        }
    }
}
