/*
 * Maps a payment type to its helper, building a new helper object on every call, so no state is
 * shared between payments.
 */
package com.talleto.app.third.helper

import com.talleto.app.third.helper.alipay.AliPayHelper
import com.talleto.app.third.helper.wechat.WechatPayHelper

/**
 * 三方付款助手工厂类
 */
object ThirdPayHelperFactory {

    fun getHelper(aEnum: ThirdPayEnum): ThirdPayHelper {
        return when (aEnum) {
            ThirdPayEnum.WECHAT_PAY -> WechatPayHelper()
            ThirdPayEnum.ALI_PAY -> AliPayHelper()
        }
    }
}
