/*
 * Carries the old and new password; the no-argument constructor leaves both null, and the other
 * sets both.
 */
package com.talleto.app.factory.model.api.user

/**
 * 修改密码的Model
 */

class UpdatePasswordModel {

    var oldPassword: String? = null
    var newPassword: String? = null

    constructor(){

    }

    constructor(
        oldPassword: String,
        newPassword: String
    ) {
        this.oldPassword = oldPassword
        this.newPassword = newPassword
    }

}
