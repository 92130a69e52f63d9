/*
 * Holds a nickname and an avatar URL; the two-argument constructor takes nickname first, opposite
 * to the field order.
 */
package com.talleto.app.factory.model.api.account

class WxUserInfo {

    var headimgurl: String? = null //用户头像
    var nickname: String? = null //用户昵称

    constructor()

    constructor(nickname: String?, headimgurl: String?) {
        this.nickname = nickname
        this.headimgurl = headimgurl
    }
}
