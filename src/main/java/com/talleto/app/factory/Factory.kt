/*
 * Holds app-wide services in a lazily created singleton, a four-thread pool and a Gson with a
 * fixed date format, reached through companion helpers. setup loads the saved Account through the
 * application context, and runOnAsync queues work on the pool. decodeRspCode maps a response code
 * to one of three outcomes: nothing on success, a throttled re-login toast plus logout for the two
 * token errors, or a message sent to the FailedCallback for any other code.
 */
package com.talleto.app.factory

import android.support.annotation.StringRes
import android.text.TextUtils
import com.talleto.app.common.app.Application
import com.talleto.app.factory.data.DataSource
import com.talleto.app.factory.model.api.RspModel
import com.talleto.app.factory.persistence.Account
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * 对外的桥梁
 */
class Factory {
    companion object {
        /**
         * Epoch milliseconds of the last re-login toast, shared by every decodeRspCode call so the
         * throttle is app-wide; starting at 0 lets the first prompt through.
         */
        private var lastTime: Long = 0

        /**
         * 返回全局唯一 上下文
         */
        fun app(): Application = Application.instance

        /**
         * 获取单例
         */
        val instance: Factory by lazy { Factory() }


        fun getGson():Gson{
            return instance.gson
        }


        /**
         * 初始化数据
         */
        fun setup() {
            Account.load(app())
        }
        /**
         * 异步运行的方法
         * @param runnable 代定任务
         */
        fun runOnAsync(runnable: Runnable) = instance.executor.execute(runnable)


        /**
         * 对返回的消息基类进行简单的错误解析
         *
         * @param model    基类Model
         * @param callback 网络请求回送的接口
         */
        fun decodeRspCode(model: RspModel<*>?, callback: DataSource.FailedCallback) {
            // A null model is ignored without touching the callback.
            if (model == null) {
                return
            }
            when (RspModel.CodeEnum.Companion.valueOf(model.code)) {
                RspModel.CodeEnum.RESPONSE_SUCCESS -> {
                }
                // Logout runs on every such response, while the toast is limited to one per 5
                // seconds: responses at 10000 and 13000 ms log out twice but toast only at 10000,
                // since 3000 is not above 5000.
                RspModel.CodeEnum.RESPONSE_TOKEN_NOT_EXIST_ERROR, RspModel.CodeEnum.RESPONSE_USER_TRY_AGAIN_EXIST_ERROR -> {
                    val currentTime = System.currentTimeMillis()
                    // 5 秒内只提示一次
                    if (currentTime - lastTime > 5000) {
                        lastTime = currentTime
                        Application.showToast("请重新登录")
                    }
                    instance.logout()
                }
                else -> commonDispatchError(model, callback)
            }
        }

        private fun commonDispatchError(model: RspModel<*>, callback: DataSource.FailedCallback?) {
            val eCode = RspModel.CodeEnum.Companion.valueOf(model.code)
            if (callback != null) {
                val msg = model.message
                //data返回异常信息时
                if (!TextUtils.isEmpty(msg)) {
                    // Server text wins when present; it is trimmed of leading and trailing
                    // characters at or below a space, which covers whitespace and control
                    // characters.
                    callback.onDataNotAvailable(msg!!.trim { it <= ' ' })
                }
                //data没有返回异常信息，取code异常返回地址值异常信息
                else {
                    callback.onDataNotAvailable(resourceString(eCode.code))
                }
            }
        }

        fun resourceString(@StringRes strRes: Int): String {
            return strRes.toString()
        }


    }
    private val executor: Executor
    /**
     * Factory中的Gson
     */
    private val gson: Gson


    private constructor() {
        // 新建一个四个线程的线程池
        executor = Executors.newFixedThreadPool(4)

        // Gson的一些基本配置
        gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create()
    }


    /**
     * 收到账户退出的消息，进行账户退出的操作
     */

    private fun logout() {
        Account.logout()
    }


}
