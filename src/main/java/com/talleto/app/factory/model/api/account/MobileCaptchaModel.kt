/*
 * Pairs a mobile number with a code, and both stay null under the empty constructor.
 */
package com.talleto.app.factory.model.api.account

class MobileCaptchaModel {

    var mobile: String? = null
    var code: String? = null

    constructor()

    constructor(mobile: String, code: String) {
        this.mobile = mobile
        this.code = code
    }
}
