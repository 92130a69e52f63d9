/*
 * Receives WeChat SDK results. On create, it hands its intent to the shared API held in
 * WechatStaticHolder, which calls back onReq or onResp. Both of these forward to the listener
 * stored there when one is set.
 */
package com.talleto.app.third.helper.wechat

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

open class WechatCallbackActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if wxApi has not been set before this activity starts.
        WechatStaticHolder.wxApi!!.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
        if (null != WechatStaticHolder.wechatListener) {
            WechatStaticHolder.wechatListener!!.onReq(baseReq)
        }
    }

    override fun onResp(baseResp: BaseResp) {
        finish() // 关闭回调页面
        if (null != WechatStaticHolder.wechatListener) {
            WechatStaticHolder.wechatListener!!.onResp(baseResp)
        } else {
            Log.w(WechatCallbackActivity::class.java.simpleName, "回调是空")
        }
    }
}
