/*
 * Holds uid, nickname and avatar for binding; the three-argument constructor sets all of them, and
 * the empty one sets none.
 */
package com.talleto.app.factory.model.api.account

class WbBindModel {

    var uid: String? = null
    var nickname: String? = null
    var avatar: String? = null

    constructor()

    constructor(uid: String, nickname: String, avatar: String) {
        this.uid = uid
        this.nickname = nickname
        this.avatar = avatar
    }
}
