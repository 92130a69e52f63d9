package com.talleto.app.third.helper

import android.app.Activity
import android.content.Intent

interface ThirdAuthHelper {
    /**
     * 执行授权
     * @param activity 授权的Activity实例
     * @param listener 授权回调
     */
    fun auth(activity: Activity, listener: ThirdAuthListener)

    /**
     * Hosts forward Activity results here; WechatAuthHelper ignores them.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
