package com.talleto.app.third.helper

import android.app.Activity

/**
 * 三方付款助手
 */
interface ThirdPayHelper {

    /**
     * 执行支付
     * @param activity 支付的Activity
     * @param map 预结算获取的参数列表
     * @param payListener 支付结果回调
     * */
    fun startPay(activity: Activity, map: Map<String, String>, payListener: ThirdPayListener)

}
