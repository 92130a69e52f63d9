/*
 * Runs Weibo (Sina) sign-in through the UMeng share API and reports the outcome to a
 * ThirdAuthListener. getInstance hands out a lazily created singleton. auth asks UMeng for the
 * Sina platform info and turns each callback into onAuthSuccess, onAuthFail or onAuthCancel,
 * tagged WEIBO_AUTH. onActivityResult drops the stored instance, so the next getInstance call
 * builds a fresh helper.
 */
package com.talleto.app.third.helper.weibo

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

class WeiboHelper private constructor() : ThirdAuthHelper {

    companion object {
        /**
         * Held until onActivityResult sets it back to null.
         */
        private var instance: WeiboHelper? = null
        fun getInstance(): WeiboHelper? {
            if (instance == null) {
                instance = WeiboHelper()
            }
            return instance!!
        }
    }

    override fun auth(activity: Activity, listener: ThirdAuthListener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.SINA, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA?) {
                Log.d(ThirdPlatform::class.java.simpleName, "start")
            }

            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
                Log.d(ThirdPlatform::class.java.simpleName, "on complete")
                // Copies three fields from the UMeng result into a new map; getValue throws
                // NoSuchElementException if uid, accessToken or refreshToken is missing, and in
                // that case no success callback is made.
                listener.onAuthSuccess(ThirdAuthEnum.WEIBO_AUTH, object : HashMap<String, String>(3) {
                    init {
                        put("uid", data.getValue("uid"))
                        put("accessToken", data.getValue("accessToken"))
                        put("refreshToken", data.getValue("refreshToken"))
                    }
                })
            }

            // Only the exception message is logged; the listener learns just that sign-in failed.
            override fun onError(platform: SHARE_MEDIA, action: Int, exception: Throwable) {
                Log.d(ThirdPlatform::class.java.simpleName, "onFailure() called with: wbConnectErrorMessage = [" + exception.message + "]")
                listener.onAuthFail(ThirdAuthEnum.WEIBO_AUTH)
            }

            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                Log.d(ThirdPlatform::class.java.simpleName, "cancel")
                listener.onAuthCancel(ThirdAuthEnum.WEIBO_AUTH)
            }
        })
    }

    /**
     * Ignores the request and result codes and only clears the singleton, so the helper used for
     * this sign-in is not reused.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        instance = null
    }
}
