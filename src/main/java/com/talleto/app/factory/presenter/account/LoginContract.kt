/*
 * Contract for the login screen. The presenter offers a code request and login by captcha,
 * password, WeChat or Weibo. The view gets the results through callbacks.
 */
package com.talleto.app.factory.presenter.account

import android.content.Context
import android.content.pm.PackageManager
import android.support.annotation.StringRes

import com.talleto.app.factory.model.api.account.WbModel
import com.talleto.app.factory.model.api.account.WxModel
import com.talleto.app.factory.presenter.IContract

interface LoginContract {

    interface IPresenter : IContract.IPresenter {
        /**
         * 请求验证码
         *
         * @param mobile 手机号
         */
        fun requestOtp(mobile: String): Boolean


        /**
         *  验证码登录
         *
         *  @param context 上下文
         *  @param mobile  手机号
         *  @param captcha 验证码
         */
        @Throws(PackageManager.NameNotFoundException::class)
        fun loginWithCaptcha(context: Context, mobile: String, captcha: String)

        /**
         * 密码登录
         *
         * @param mobile   手机号
         * @param password 密码
         */
        fun loginWithPassword(deviceId: String, versionName: String, mobile: String, password: String)


        /**
         * 进行微信登录
         */
        fun loginWithWechat(wxLoginModel: WxModel, key: String, secret: String)


        /**
         * 微博登录
         */
        fun loginWithWeibo(wbLoginModel: WbModel)

    }

    /**
     * The view callbacks have empty default bodies, so an implementer overrides only the outcomes
     * it handles.
     */
    interface IView : IContract.IView<IPresenter> {
        /**
         * This override only forwards to the inherited default, so showError keeps the base
         * behaviour.
         */
        override fun showError(@StringRes res: Int) {
            super.showError(res)
        }

        fun onRequestOtpSuccess() {}

        fun onLoginSuccess(msg: String) {}
    }
}
