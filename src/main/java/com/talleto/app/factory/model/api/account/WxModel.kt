/*
 * Carries code, openid, access_token, nickname and avatar beside the device details. Every var
 * starts null, and the class is open for subclassing.
 */
package com.talleto.app.factory.model.api.account

import android.os.Build

open class WxModel {

    var code: String? = null
    var device_id: String? = null
    val device_type: String = "2"
    val device_version: String = Build.BRAND+" "+Build.MODEL
    val device_model: String = "${Build.VERSION.SDK_INT}"
    var version: String? = null
    var cid: String? = null

    var openid: String? = null
    var access_token: String? = null

    var nickname: String? = null
    var avatar: String? = null

    constructor()
}
