/*
 * Carries mobile, captcha, captcha id and email; the full constructor sets all four, while the
 * empty one leaves all null.
 */
package com.talleto.app.factory.model.api.user

class UserInfoBindModel {

    var mobile: String? = null
    var captcha: String? = null
    var captchaId: String? = null
    var email: String? = null

    constructor(){

    }

    constructor(
        mobile: String,
        captcha: String,
        captchaId: String,
        email: String
    ) {
        this.mobile = mobile
        this.captcha = captcha
        this.captchaId = captchaId
        this.email = email
    }

}
