/*
 * Maps each auth type to a helper: Weibo gets whatever WeiboHelper.getInstance() returns, while
 * Wechat gets a new WechatAuthHelper each call.
 */
package com.talleto.app.third.helper

import com.talleto.app.third.helper.wechat.WechatAuthHelper
import com.talleto.app.third.helper.weibo.WeiboHelper

/**
 * 三方授权助手工厂类
 */
object ThirdAuthHelperFactory {
    fun getHelper(aEnum: ThirdAuthEnum): ThirdAuthHelper {
        return when (aEnum) {
            // The !! throws NullPointerException if getInstance() returns null.
            ThirdAuthEnum.WEIBO_AUTH -> WeiboHelper.getInstance()!!
            ThirdAuthEnum.WECHAT_AUTH -> WechatAuthHelper()
        }
    }
}
