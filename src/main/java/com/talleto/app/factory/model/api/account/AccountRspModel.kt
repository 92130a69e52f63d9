/*
 * Holds an account response, with one mutable field per returned key, and copies all of its fields
 * into a User entity through toUser.
 */
package com.talleto.app.factory.model.api.account

import com.talleto.app.factory.model.db.User

/**
 * Every property has a default, so an instance can be built with no arguments: strings start
 * empty, times start at 0, gender starts at User.GENDER_SECRET, type starts at 4, and is_visitor
 * and is_push start at 1.
 */
data class AccountRspModel(
    var mobile: String = "",
    var email: String = "",
    var nick_name: String = "",
    var user_id: String = "",
    var address: String = "",
    var gender: Int = User.GENDER_SECRET,
    var avatar: String = "",
    var type: Int = 4,
    var company_name: String = "",
    var birthday: String = "",
    var sign: String = "",
    var weixin_open_id: String = "",
    var weibo_uid: String = "",
    var vocation: String = "",
    var is_visitor: Int = 1,
    var job: String = "",
    var vip_start_time: Long = 0,
    var vip_end_time: Long = 0,
    var is_push: Int = 1,
    var province_id: String = "",
    var city_id: String = "",
    var summary: String = "",
    var name: String = "",
    var call_name: String = "",
    var cover: String = "",
    var token: String = ""
) {

    /**
     * 把返回的model实体转换为user类
     */
    fun toUser(): User {
        // Arguments are passed by position, so their order must match User's constructor; note
        // that is_visitor goes right after type here, although it is declared after vocation
        // above.
        return User(
            mobile,
            email,
            nick_name,
            user_id,
            address,
            gender,
            avatar,
            type,
            is_visitor,
            company_name,
            birthday,
            sign,
            weixin_open_id,
            weibo_uid,
            vocation,
            job,
            vip_start_time,
            vip_end_time,
            is_push,
            province_id,
            city_id,
            summary,
            name,
            call_name,
            cover,
            token
        )
    }
}
