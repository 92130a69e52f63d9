/*
 * Lets the user set a new password confirmed by a captcha sent to their stored mobile number.
 * Setup asks the presenter for the user, and onUser keeps the raw number while showing it through
 * hideMobile. The captcha button requests a captcha for that number and starts a countdown if the
 * request is accepted. onGotSetPasswordCaptcha then selects the commit button, which unlocks
 * submission. Submitting checks the password, the repeat and the captcha before changePassword,
 * and onSetPasswordSuccess closes the activity.
 */
package com.talleto.app.page.user

import com.talleto.app.R
import com.talleto.app.common.app.Application
import com.talleto.app.common.ext.hideMobile
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.presenter.user.UserInfoContract
import com.talleto.app.factory.presenter.user.UserInfoPresenter
import com.talleto.app.helper.PasswordVisibleHelper
import com.talleto.app.utils.ButtonTimeCounter
import com.talleto.app.utils.ValidationUtils

import kotlinx.android.synthetic.main.fragment_set_password.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class SetPasswordFragment : BaseUserInfoFragment() {


    override val contentLayoutId = R.layout.fragment_set_password

    /**
     * Stays null until onUser runs, so a captcha request made before that sends an empty number.
     */
    var mobile: String?=null
    override fun onUser(user: User) {

        mobile=user.mobile
        mMobileTv.text=user.mobile?.hideMobile()
    }

    override fun onGotSetPasswordCaptcha() {
        mCommitBtn.isSelected=true
        Application.showToast(R.string.prompt_success_mobile_captcha_sent)
    }

    override fun initPresenter(): UserInfoContract.IPresenter {
        return UserInfoPresenter(this)
    }

    override fun onSetPasswordSuccess() {
        activity?.finish()

    }

    override fun initWidget() {
        super.initWidget()
        // Starts deselected so commits are ignored until a captcha has been sent.
        mCommitBtn.isSelected=false
        mPresenter?.requestUser()
        mCommitBtn.onClick {
            // Selection is the gate: only onGotSetPasswordCaptcha sets it true.
            if(!mCommitBtn.isSelected) return@onClick
            // a valid password breaks out to the remaining checks, an invalid one shows the error and stops
            do {

                try {
                    // Failure arrives as a ValidationException whose strRes is shown as the toast.
                    ValidationUtils.rightPassword(mPasswordTv.text.toString() , R.string.set_password_hint)
                    break
                } catch (e: ValidationUtils.ValidationException) {

                    Application.showToast(getString(e.strRes))
                }
                return@onClick

            } while (false)
            // Compares the raw text with no trimming, so a trailing space makes the two differ.
            if(mPasswordTv.text.toString()!= mRepeatPasswordTv.text.toString()){
                Application.showToast("两次输入密码不一致")
                return@onClick

            }
            // Only emptiness is checked here; the captcha value goes to the presenter as typed.
            if(mCaptchaTv.text.isNullOrEmpty()) {
                showError("请输入验证码")
                return@onClick
            }
            mPresenter?.changePassword(mPasswordTv.text.toString() ,mCaptchaTv.text.toString())

        }
        mCaptchaBtn.onClick {
            // The countdown starts only on a true result; a null presenter yields null, which is
            // not true.
            if(mPresenter?.requestSetPasswordCaptcha(mobile?:"")==true) {
                ButtonTimeCounter.startTimeCounter(mCaptchaBtn)
            }
        }
        PasswordVisibleHelper.addVisibleController(mPasswordTv ,mPasswordVisibleControlIv)
        PasswordVisibleHelper.addVisibleController(mRepeatPasswordTv ,mRepeatPasswordVisibleControlIv)

    }
}
