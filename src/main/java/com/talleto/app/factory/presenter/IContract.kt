/*
 * Base MVP contract: a presenter can be started and destroyed. A view is typed by the presenter it
 * accepts, and it shows errors, shows loading and is handed its presenter.
 */
package com.talleto.app.factory.presenter

import android.support.annotation.StringRes
import com.talleto.app.common.app.Application

/**
 * 基础的MVP的契约
 */
interface IContract {
    /**
     * 是Presenter的接口，提供start和destory用于abstract Presenter的实现
     */
    interface IPresenter {

        fun start()

        fun destroy()
    }

    /**
     * 是所有View的基类，其中包括的内容有，showError，showLoading用于进行基本的View的操作，通用的部分
     *
     * @param <P> 尖括号里是任意类型
     */
    interface IView<in P : IPresenter> {
        // 输出错误信息到界面上
        fun showError(msg: String)

        /**
         * Looks up the text through the application instance and passes it to the string overload,
         * so implementers only write that one.
         */
        fun showError(@StringRes strRes: Int) {
            showError(Application.instance.getString(strRes))
        }

        // 显示一个Loading
        fun showLoading()

        // 回传Presenter
        fun putPresenter(p: P?)
    }

}
