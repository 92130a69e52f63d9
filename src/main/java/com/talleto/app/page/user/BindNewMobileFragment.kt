/*
 * Lets the user replace their mobile number, checked by a captcha. The captcha button validates
 * the number's format locally, asks the presenter for a code and starts the button countdown
 * straight away. Commit stays disabled until the presenter calls onGotNewMobileCaptcha. Commit
 * then sends the number and captcha to updateMobile. onMobileUpdated logs the user out and reopens
 * login.
 */
package com.talleto.app.page.user

import com.talleto.app.R
import com.talleto.app.common.app.Application
import com.talleto.app.common.ext.isValidMobile
import com.talleto.app.common.ext.toast
import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.presenter.user.UserInfoContract
import com.talleto.app.factory.presenter.user.UserInfoPresenter
import com.talleto.app.page.account.LoginDefaultActivity
import com.talleto.app.utils.ButtonTimeCounter

import kotlinx.android.synthetic.main.fragment_bind_new_mobile.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class BindNewMobileFragment : BaseUserInfoFragment() {

    /**
     * Controller returned by the most recent countdown start; it is replaced on each valid captcha
     * request.
     */
    private var btnTimerCtl: ButtonTimeCounter.Controller? = null

    override val contentLayoutId: Int = R.layout.fragment_bind_new_mobile

    override fun initPresenter(): UserInfoContract.IPresenter {
        return UserInfoPresenter(this)
    }

    override fun initWidget() {
        super.initWidget()
        mCommitBtn.isSelected = false
        mCaptchaBtn.onClick { requestNewMobileCaptcha() }
        mCommitBtn.onClick {
            // While deselected, clicks do nothing; once selected, empty fields show an error
            // instead of calling the presenter.
            if (mCommitBtn.isSelected) {
                val mobile = mMobileTv.text
                val captcha = mCaptchaEt.text
                if (!mobile.isNullOrEmpty() && !captcha.isNullOrEmpty()) {
                    mPresenter?.updateMobile(mobile.toString(), captcha.toString())
                } else showError("请填入信息")
            }
        }
    }

    override fun initData() {
        super.initData()
        // Loads the current user through the presenter when the data is initialised.
        mPresenter?.requestUser()
    }

    private fun requestNewMobileCaptcha() {
        val mobile = mMobileTv.text.toString()
        // A malformed number only shows a toast, with no request and no countdown.
        if (!mobile.isValidMobile()) {
            toast(getString(R.string.prompt_error_new_mobile_format_error))
        } else {
            mPresenter?.requestNewMobileCaptcha(mobile)
            // 验证码按钮进入倒计时
            btnTimerCtl = ButtonTimeCounter.startTimeCounter(mCaptchaBtn)
        }
    }

    override fun onGotNewMobileCaptcha() {
        // Commit is enabled only in this presenter callback, not when the request is sent.
        mCommitBtn.isSelected = true
        Application.showToast(R.string.prompt_success_mobile_captcha_sent)
    }

    override fun onMobileUpdated() {
        // 退出并重新登陆
        AccountHelper.logout()
        activity?.finish()
        LoginDefaultActivity.show(activity)
    }
}
