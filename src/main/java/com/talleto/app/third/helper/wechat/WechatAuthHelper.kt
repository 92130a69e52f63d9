/*
 * Signs in with WeChat through the UMeng share SDK's getPlatformInfo and turns its callbacks into
 * ThirdAuthListener calls, always tagged WECHAT_AUTH. A successful reply is reduced to four
 * entries, renamed for the app: name becomes nickname and iconurl becomes avatar, while
 * accessToken and openid keep their names.
 */
package com.talleto.app.third.helper.wechat

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.talleto.app.third.ThirdPlatform
import com.talleto.app.third.helper.ThirdAuthEnum
import com.talleto.app.third.helper.ThirdAuthHelper
import com.talleto.app.third.helper.ThirdAuthListener
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 微信登录授权
 */
class WechatAuthHelper : ThirdAuthHelper {
    /**
     * Does nothing; this helper reports results only through the UMAuthListener passed in auth.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun auth(activity: Activity, listener: ThirdAuthListener) {
        UMShareAPI.get(activity).getPlatformInfo(
                activity, SHARE_MEDIA.WEIXIN,
                object : UMAuthListener {
                    override fun onStart(platform: SHARE_MEDIA?) {
                        // Only logs the start; the listener hears nothing until the flow ends.
                        Log.d(ThirdPlatform::class.java.simpleName, "on Start")
                    }

                    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>) {
                        // getValue throws NoSuchElementException if any of the four keys is
                        // missing from data, and the success callback is then not reached.
                        listener.onAuthSuccess(ThirdAuthEnum.WECHAT_AUTH, object : HashMap<String, String>() {
                            init {
                                put("nickname", data.getValue("name"))
                                put("accessToken", data.getValue("accessToken"))
                                put("avatar", data.getValue("iconurl"))
                                put("openid", data.getValue("openid"))
                            }
                        })
                    }

                    // The Throwable is dropped, so the listener learns only that WeChat auth
                    // failed.
                    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                        listener.onAuthFail(ThirdAuthEnum.WECHAT_AUTH)
                    }

                    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                        listener.onAuthCancel(ThirdAuthEnum.WECHAT_AUTH)
                    }

                }
        )
    }
}
