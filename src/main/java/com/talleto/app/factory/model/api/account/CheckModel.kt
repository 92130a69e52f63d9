/*
 * Carries a single mobile number, which stays null under the no-argument constructor.
 */
package com.talleto.app.factory.model.api.account

class CheckModel {

    var mobile: String? = null

    constructor()

    constructor(mobile: String) {
        this.mobile = mobile
    }
}
