/*
 * Holds an openid and an access_token, both null until assigned.
 */
package com.talleto.app.factory.model.api.account

class WxUserToken {

    var openid: String? = null  //用户的标识
    var access_token: String? = null //access_token 接口调用凭证

}
