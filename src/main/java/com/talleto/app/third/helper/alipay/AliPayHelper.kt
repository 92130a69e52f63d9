/*
 * Runs an Alipay payment on a background thread and reports the outcome on the UI thread. startPay
 * reads the order string from the map's "params" entry and passes it to PayTask.payV2. It then
 * maps resultStatus to the listener: "9000" reports success with the full result map, "6001"
 * reports a cancel, and any other value reports a failure.
 */
package com.talleto.app.third.helper.alipay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.talleto.app.third.helper.ThirdPayEnum
import com.talleto.app.third.helper.ThirdPayHelper
import com.talleto.app.third.helper.ThirdPayListener

class AliPayHelper : ThirdPayHelper {
    override fun startPay(activity: Activity, map: Map<String, String>, payListener: ThirdPayListener) {

        // A missing "params" key gives null here, which is passed on to payV2 as is.
        val orderInfo = map.get("params")

        val payRunnable = Runnable {
            /**
             * 构造PayTask 对象
             */
            val alipay = PayTask(activity)

            /**
             * 调用支付接口获取支付结果
             */
            val result = alipay.payV2(orderInfo, true)

            val paySuccResult = result

            val resultStatus = paySuccResult["resultStatus"]

            // Each branch posts to runOnUiThread because this block runs on the worker thread
            // started below.
            when {
                "6001" == resultStatus -> activity.runOnUiThread { payListener.onPayCancel(aEnum = ThirdPayEnum.ALI_PAY) }
                "9000" == resultStatus -> activity.runOnUiThread { payListener.onPaySuccess(aEnum = ThirdPayEnum.ALI_PAY, map = paySuccResult) }
                else -> activity.runOnUiThread { payListener.onPayFail(aEnum = ThirdPayEnum.ALI_PAY) }
            }
        }

        /**
         * 必须异步调用
         */
        val payThread = Thread(payRunnable)
        payThread.start()
    }
}
