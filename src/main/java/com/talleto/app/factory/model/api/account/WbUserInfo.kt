/*
 * Holds a user's nickname and avatar image URL, both null until set.
 */
package com.talleto.app.factory.model.api.account

class WbUserInfo {

    var name: String? = null //用户昵称
    var profile_image_url: String? = null //用户头像
}
