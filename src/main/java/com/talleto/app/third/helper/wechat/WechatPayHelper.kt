/*
 * Turns a string map of payment parameters into a WeChat Pay request, sends it through the shared
 * API handle in WechatStaticHolder, and reports the outcome to a ThirdPayListener. The map is
 * first copied into a WxPayInfo, whose setters log warnings on odd values but never reject them,
 * and then into a PayReq. A one-shot IWXAPIEventHandler is stored in the holder before the request
 * goes out. When a response reaches that handler, it clears itself and passes PayResp instances to
 * handlePayResp, which picks cancel, success or fail from the error code.
 */
package com.talleto.app.third.helper.wechat

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.talleto.app.third.ThirdPlatform
import com.talleto.app.third.helper.ThirdPayEnum
import com.talleto.app.third.helper.ThirdPayHelper
import com.talleto.app.third.helper.ThirdPayListener
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信支付 的 辅助类
 */
class WechatPayHelper : ThirdPayHelper {

    /**
     * Expects the keys "appId", "partnerId", "prepayId", "packageValue", "nonceStr", "timeStamp"
     * and "sign". WechatStaticHolder.wxApi must already be set, or the !! below throws
     * NullPointerException.
     */
    override fun startPay(activity: Activity, map: Map<String, String>, payListener: ThirdPayListener) {
        //将 map 变成实体类
        val wechatPayInfo =
                object : WxPayInfo() {
                    init {
                        // A missing key yields null; the setter only logs a warning and stores the
                        // null anyway.
                        this.appId = map.get("appId")
                        this.partnerId = map.get("partnerId")
                        this.prepayId = map.get("prepayId")
                        this.packageValue = map.get("packageValue")
                        this.nonceStr = map.get("nonceStr")
                        this.timeStamp = map.get("timeStamp")
                        this.sign = map.get("sign")
                    }
                }
        val wechatListener = object : IWXAPIEventHandler {
            override fun onReq(baseReq: BaseReq) {}
            // Clearing the slot first means the holder no longer points at this payment's handler.
            // Responses that are not PayResp are dropped without any call to payListener.
            override fun onResp(baseResp: BaseResp) {
                //只使用一次 支付
                WechatStaticHolder.wechatListener = null

                Log.d(WechatPayHelper::class.java.simpleName, "onResp() called")
                //微信 支付 回调
                if (baseResp is PayResp) {
                    handlePayResp(baseResp, payListener)
                }
            }
        }

        //发送监听
        WechatStaticHolder.wechatListener = wechatListener

        WechatStaticHolder.wxApi!!.sendReq(
                object : PayReq() {
                    init {
                        this.appId = wechatPayInfo.appId
                        this.partnerId = wechatPayInfo.partnerId
                        this.prepayId = wechatPayInfo.prepayId
                        this.packageValue = wechatPayInfo.packageValue
                        this.nonceStr = wechatPayInfo.nonceStr
                        this.timeStamp = wechatPayInfo.timeStamp
                        this.sign = wechatPayInfo.sign
                    }
                }
        )
    }

    /**
     * 处理微信支付 回调
     *      @param resp
     */
    private fun handlePayResp(resp: PayResp, payListener: ThirdPayListener) {
        // ERR_USER_CANCEL maps to onPayCancel and ERR_OK maps to onPaySuccess. Any other code, for
        // example ERR_COMM or ERR_AUTH_DENIED, maps to onPayFail.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                //取消
                payListener.onPayCancel(ThirdPayEnum.WECHAT_PAY);
            }
            BaseResp.ErrCode.ERR_OK -> {
                //成功
                val data = object : HashMap<String, String>() {
                    init {
                        this.put("errCode", resp.errCode.toString())
                        this.put("errStr", resp.errStr)
                        this.put("transaction", resp.transaction)
                        this.put("openId", resp.openId)
                        this.put("prepayId", resp.prepayId)
                        this.put("returnKey", resp.returnKey)
                        this.put("extData", resp.extData)
                    }
                }
                payListener.onPaySuccess(ThirdPayEnum.WECHAT_PAY, data);
            }
            else -> {
                //错误
                payListener.onPayFail(ThirdPayEnum.WECHAT_PAY)
            }
        }
    }


    /**
     * 说明：
     *      这个类是微信支付 的 所需要的参数
     */
    open inner class WxPayInfo {
        /**
         * Each setter is internal and only warns; every value is stored whatever the check finds.
         */
        var appId: String? = null
            internal set(appId) {
                // Uses equality against ThirdPlatform.Wechat.KEY, so a null appId also triggers
                // the warning unless KEY itself is null.
                if (ThirdPlatform.Wechat.KEY != appId) {
                    Log.w(WxPayInfo::class.java!!.getSimpleName(), "传入的appId和声明的微信AppId不相符 ")
                }
                field = appId
            }

        var partnerId: String? = null
            internal set(partnerId) {
                // TextUtils.isEmpty is true for both null and "", so either one logs the warning.
                if (TextUtils.isEmpty(partnerId)) {
                    Log.w(WxPayInfo::class.java!!.getSimpleName(), "partnerId 为空")
                }
                field = partnerId
            }

        var prepayId: String? = null
            internal set(prepayId) {
                if (TextUtils.isEmpty(prepayId)) {
                    Log.w(WxPayInfo::class.java!!.getSimpleName(), "prepayId 为空")
                }
                field = prepayId
            }

        var packageValue: String? = null
            internal set(packageValue) {
                if (TextUtils.isEmpty(packageValue)) {
                    Log.w(WxPayInfo::class.java!!.getSimpleName(), "packageValue 为空")
                }
                field = packageValue
            }

        var nonceStr: String? = null
            internal set(nonceStr) {
                if (TextUtils.isEmpty(nonceStr)) {
                    Log.w(WxPayInfo::class.java!!.getSimpleName(), "nonceStr 为空")
                }
                field = nonceStr
            }

        var timeStamp: String? = null
            internal set(timeStamp) {
                if (TextUtils.isEmpty(timeStamp)) {
                    Log.w(WxPayInfo::class.java!!.getSimpleName(), "timeStamp 为空")
                }
                field = timeStamp
            }

        var sign: String? = null
            internal set(sign) {
                if (TextUtils.isEmpty(sign)) {
                    Log.w(WxPayInfo::class.java!!.getSimpleName(), "sign 为空")
                }
                field = sign
            }
    }
}
