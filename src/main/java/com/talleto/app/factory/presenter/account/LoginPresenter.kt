/*
 * Runs the login screen's sign-in flows: password, one-time-code, WeChat and Weibo. Each public
 * method first runs ValidationUtils checks, and the first failing check's string resource goes to
 * the view. Only when every check passes does it hand a LoginModel or third-party model to
 * AccountHelper. The anonymous DataSource.Callback then turns the result into showError or a
 * success notice on the view. The one piece of shared state links requestOtp to loginWithCaptcha,
 * so a code request must succeed before captcha login passes validation.
 */
package com.talleto.app.factory.presenter.account

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager

import com.talleto.app.factory.Factory
import com.talleto.app.factory.R
import com.talleto.app.factory.data.DataSource
import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.model.api.account.LoginModel
import com.talleto.app.factory.model.api.account.WbModel
import com.talleto.app.factory.model.api.account.WbUserInfo
import com.talleto.app.factory.model.api.account.WxModel
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.net.WbNetwork
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.BasePresenter
import com.talleto.app.utils.DeviceUtils
import com.talleto.app.utils.AppUtil
import com.talleto.app.utils.ValidationUtils
import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * The view is reached through a nullable reference, so each callback that arrives after the view
 * is gone does nothing instead of failing.
 */
class LoginPresenter(view: LoginContract.IView) : BasePresenter<LoginContract.IView>(view),
    LoginContract.IPresenter {

    // State returned by the one-time password request; required before captcha login
    private var requestOtpState: String? = null

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    /**
     * The caller supplies the device id and version name here, while the captcha path derives them
     * from a Context. Checks run in order: the mobile is checked before the password, so an empty
     * mobile is reported even when the password is also bad.
     */
    override fun loginWithPassword(deviceId:String,versionName:String,mobile: String, password: String) {
        try {
            ValidationUtils.notEmpty(mobile, R.string.prompt_error_mobile_is_null)
            ValidationUtils.rightMobile(mobile, R.string.prompt_error_mobile_format_Error)

            ValidationUtils.notEmpty(password, R.string.prompt_error_password_is_null)
            ValidationUtils.rightPassword(password, R.string.prompt_error_password_format_error)
        } catch (e: ValidationUtils.ValidationException) {
            view?.showError(e.strRes)
            return
        }
        // The password is set after construction, so the same LoginModel type serves both password
        // and captcha login, which sets code instead.
        val loginModel = LoginModel(mobile,deviceId, versionName, Account.cId)
        loginModel.password = password
        AccountHelper.loginWithMobile(loginModel, object : DataSource.Callback<User> {
            override fun onDataNotAvailable(errMsg: String) {
                view?.showError(errMsg)
            }

            override fun onDataLoaded(t: User) {
                // Logs the returned User as JSON before telling the view, which only the password
                // path does.
                Logger.json(Factory.getGson().toJson(t))
                view?.onLoginSuccess("登录成功")
            }

        })

    }

    /**
     * Returns false only when the mobile fails validation. A true result means the request was
     * sent, not that it succeeded; success or error arrives later through the callback.
     */
    override fun requestOtp(mobile: String): Boolean {

        try {
            ValidationUtils.notEmpty(mobile, R.string.prompt_error_mobile_is_null)
            ValidationUtils.rightMobile(mobile, R.string.prompt_error_mobile_format_Error)
        } catch (e: ValidationUtils.ValidationException) {
            view?.showError(e.strRes)
            return false

        }

        AccountHelper.requestOneTimePassword(mobile, object : DataSource.Callback<String> {
            override fun onDataNotAvailable(errMsg: String) {
                view?.showError(errMsg)
            }

            override fun onDataLoaded(t: String) {
                // Keeps the returned state so that a later loginWithCaptcha passes its notNull
                // check. A failed request leaves any earlier value in place.
                requestOtpState = t
                view?.onRequestOtpSuccess()
            }

        })

        return true
    }

    @Throws(PackageManager.NameNotFoundException::class)
    override fun loginWithCaptcha(context:Context,mobile: String, captcha: String) {
        try {
            ValidationUtils.notEmpty(mobile, R.string.prompt_error_mobile_is_null)
            ValidationUtils.rightMobile(mobile, R.string.prompt_error_mobile_format_Error)
            // Fails when no code request has completed successfully in this presenter. Because it
            // runs after the mobile checks, a bad mobile is reported first.
            ValidationUtils.notNull(requestOtpState, R.string.prompt_error_need_request_captcha)
            ValidationUtils.notEmpty(captcha, R.string.prompt_error_captcha_is_null)

        } catch (e: ValidationUtils.ValidationException) {
            view?.showError(e.strRes)
            return
        }
        // Unlike loginWithPassword, the device id and version name come from the Context here.
        val loginModel = LoginModel(mobile,DeviceUtils.getUniqueId(context), AppUtil.versionName(context), Account.cId)
        loginModel.code = captcha
        AccountHelper.loginWithMobile(loginModel, object : DataSource.Callback<User> {
            override fun onDataNotAvailable(errMsg: String) {
                view?.showError(errMsg)
            }

            override fun onDataLoaded(t: User) {
                view?.onLoginSuccess("登录成功")
            }

        })


    }

    @SuppressLint("CheckResult")
    override fun loginWithWechat(
        wxLoginModel: WxModel,
        key: String,
        secret: String
    ) {
        try {
            // This is the only check made before delegating.
            ValidationUtils.notNull(wxLoginModel, R.string.prompt_error_auth_wechat_fail)
        } catch (e: ValidationUtils.ValidationException) {
            view?.showError(e.strRes)
            return
        }
        AccountHelper.loginWithWechat(wxLoginModel,object : DataSource.Callback<User> {
            override fun onDataNotAvailable(errMsg: String) {
                view?.showError(errMsg)
            }

            override fun onDataLoaded(t: User) {
                view?.onLoginSuccess("登录成功")
            }

        })

    }

    @SuppressLint("CheckResult")
    override fun loginWithWeibo(wb: WbModel) {
        try {
            // Both the uid and the token failures show the same message, so the view cannot tell
            // which one was missing.
            ValidationUtils.notEmpty(wb.uid.toString(), R.string.prompt_error_auth_sina_weibo_fail)
            ValidationUtils.notEmpty(wb.accessToken.toString(), R.string.prompt_error_auth_sina_weibo_fail)
        } catch (e: ValidationUtils.ValidationException) {
            view?.showError(e.strRes)
            return
        }

        // Fetch the Weibo profile first, then log in with nickname and avatar filled in
        WbNetwork.remote().getWbUserInfo(wb.accessToken!!, wb.uid!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<WbUserInfo> { info ->

                    wb.nickname = info.name!!
                    // The profile name and image URL are copied into the model before login, so
                    // AccountHelper receives them filled in.
                    wb.avatar = info.profile_image_url!!

                    // Login is started only from the success consumer, after the profile fetch has
                    // been observed on the main thread. A failed fetch goes to the error consumer
                    // and skips login entirely.
                    AccountHelper.loginWithWeibo(wb,object : DataSource.Callback<User> {
                        override fun onDataNotAvailable(errMsg: String) {
                            view?.showError(errMsg)
                        }

                        override fun onDataLoaded(t: User) {
                            view?.onLoginSuccess("登录成功")
                        }
                    })

                },
                Consumer<Throwable> { e ->
                    view?.showError(e.message.toString())
                })

    }


}
