/*
 * Empty subclass, so all payment callback handling comes from WechatCallbackActivity.
 */
package com.talleto.app.wxapi

import com.talleto.app.third.helper.wechat.WechatCallbackActivity

class WXPayEntryActivity: WechatCallbackActivity()
