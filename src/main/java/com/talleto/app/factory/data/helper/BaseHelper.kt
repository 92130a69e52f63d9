/*
 * Login gates for requests: both return true when the action is allowed and null, never false,
 * when it is blocked.
 */
package com.talleto.app.factory.data.helper

import com.talleto.app.common.app.Application
import com.talleto.app.factory.persistence.Account

fun checkUserId(fail:((errMsg:String)->Unit)? = null):Boolean?{
    //判断登陆信息
    if(Account.user==null || Account.isVisitor){
        // The message and login page appear only when a fail lambda is given; with null, the check
        // just returns null silently.
        fail?.let {
            it("请先进行登录")
            Application.instance.showLoginPage()
        }
        return null
    }
    return true

}

fun checkUserInfo(fail:((errMsg:String)->Unit)? = null):Boolean?{
    //判断登陆信息
    if(Account.user==null || Account.isVisitor){
        fail?.let {
            it("请先进行登录")
            Application.instance.showLoginPage()
        }
        return null
    }
    val user = Account.user
    //判断 个人信息是否完善
    if(user?.name.isNullOrEmpty() || user?.email.isNullOrEmpty() || user?.company.isNullOrEmpty()
        || user?.vocation.isNullOrEmpty() || user?.job.isNullOrEmpty()){
        // An incomplete profile opens the comment page without invoking fail, again only when fail
        // is non-null.
        fail?.let {
            Application.instance.showLoginCommentPage()
        }
        return null
    }
    return true

}
