/*
 * Carries login credentials together with device details, and the four-argument constructor leaves
 * password and code null for callers to set later.
 */
package com.talleto.app.factory.model.api.account

import android.os.Build

class LoginModel {

    var mobile: String? = null
    var password: String? = null
    var code: String? = null
    var device_id: String? = null
    val device_type: String = "2"
    /**
     * Evaluated once for each instance, as the brand, one space, then the model.
     */
    val device_version: String = Build.BRAND+" "+Build.MODEL
    val device_model: String = "${Build.VERSION.SDK_INT}"
    var version: String? = null
    var cid: String? = null


    constructor()

    constructor(mobile: String, device_id: String, version: String, cid: String?) {
        this.mobile = mobile
        this.device_id = device_id
        this.version = version
        this.cid = cid
    }
}
