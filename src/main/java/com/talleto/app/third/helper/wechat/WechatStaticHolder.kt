/*
 * Process-wide slots for the WeChat API handle and the single pending response handler.
 */
package com.talleto.app.third.helper.wechat

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 以静态变量保存微信 api 和回调监听
 */
object WechatStaticHolder {
    var wxApi: IWXAPI? = null
    var wechatListener: IWXAPIEventHandler? = null
}
