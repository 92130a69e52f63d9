/*
 * Carries the registration fields as nullable strings, so a request can be filled field by field
 * or all at once.
 */
package com.talleto.app.factory.model.api.account

class RegisterModel {

    var mobile: String? = null
    var captcha: String? = null
    var captchaId: String? = null
    var password: String? = null
    var nickName: String? = null

    constructor()

    constructor(mobile: String, captcha: String, captchaId: String, password: String, nickname: String) {
        this.mobile = mobile
        this.captcha = captcha
        this.captchaId = captchaId
        this.password = password
        // The lower-case nickname parameter fills the camel-case nickName field.
        this.nickName = nickname
    }
}
