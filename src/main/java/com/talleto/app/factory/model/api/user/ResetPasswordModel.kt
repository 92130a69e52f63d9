/*
 * Carries password-reset input; each of the three constructors leaves the fields it does not take
 * null.
 */
package com.talleto.app.factory.model.api.user

class ResetPasswordModel {

    var mobile: String? = null
    var code: String? = null
    var password: String? = null

    /**
     * Leaves mobile, code and password all null.
     */
    constructor(){

    }

    constructor(
        mobile: String,
        code: String,
        password: String
    ) {
        this.mobile = mobile
        this.code = code
        this.password = password
    }


    /**
     * Mobile is not taken here and stays null.
     */
    constructor(
        code: String,
        password: String
    ) {
        this.code = code
        this.password = password
    }

}
