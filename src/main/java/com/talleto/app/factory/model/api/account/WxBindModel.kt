/*
 * Holds the binding fields; one constructor sets all four, and another sets only access_token and
 * openid, leaving nickname and avatar null.
 */
package com.talleto.app.factory.model.api.account

class WxBindModel {

    var nickname: String? = null
    var access_token: String? = null
    var openid: String? = null
    var avatar: String? = null

    constructor()

    /**
     * Accepts null for every field, unlike the two-argument form, which needs a non-null token and
     * openid.
     */
    constructor(nickname: String?, access_token: String?, openid: String?, avatar: String?) {
        this.nickname = nickname
        this.access_token = access_token
        this.openid = openid
        this.avatar = avatar
    }

    constructor(access_token: String, openid: String) {
        this.access_token = access_token
        this.openid = openid
    }
}
