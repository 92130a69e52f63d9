/*
 * Carries a uid and access token with device details, plus optional nickname and avatar. The
 * four-argument constructor leaves version, nickname and avatar null.
 */
package com.talleto.app.factory.model.api.account

import android.os.Build

class WbModel {

    var uid: String? = null
    var accessToken: String? = null
    var device_id: String? = null
    val device_type: String = "2"
    val device_version: String = Build.BRAND+" "+Build.MODEL
    val device_model: String = "${Build.VERSION.SDK_INT}"
    var version: String? = null
    var cid: String? = null

    var nickname: String? = null
    var avatar: String? = null

    constructor()

    /**
     * The arguments start with device_id, unlike the order of the fields.
     */
    constructor(device_id: String, uid: String, accessToken: String, cid: String) {
        this.uid = uid
        this.accessToken = accessToken
        this.device_id = device_id
        this.cid = cid
    }
}
