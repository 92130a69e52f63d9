/*
 * Logs a user in with a mobile number and a one-time code, passing both to LoginPresenter and
 * reacting to its callbacks through the LoginContract.IView methods. Two text watchers keep the
 * login button enabled only while the number is a valid mobile and the code field is not empty.
 * When the presenter accepts an OTP request, the code button starts a countdown. A successful
 * login closes the host activity and opens FirstTagActivity.
 */
package com.talleto.app.page.account

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import com.talleto.app.R
import com.talleto.app.common.app.Application
import com.talleto.app.common.app.BasePresenterFragment
import com.talleto.app.common.ext.isValidMobile
import com.talleto.app.factory.presenter.account.LoginContract
import com.talleto.app.factory.presenter.account.LoginPresenter
import com.talleto.app.page.tag.FirstTagActivity
import com.talleto.app.utils.ButtonTimeCounter
import kotlinx.android.synthetic.main.fragment_login_captcha.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class LoginCaptchaFragment : BasePresenterFragment<LoginContract.IPresenter>(), LoginContract.IView {

    override val contentLayoutId = R.layout.fragment_login_captcha

    override fun initPresenter(): LoginContract.IPresenter {
        return LoginPresenter(this)
    }

    override fun initWidget() {
        super.initWidget()

        mLoginBtn.onClick {
            mPresenter?.loginWithCaptcha(activity, mMobileTv.text.toString(), mCaptchaTv.text.toString())
        }
        //设置获取验证码按钮点击
        mCaptchaBtn.onClick {
            requestOtp()
        }
        //Button disabled
        mLoginBtn.isEnabled = false
        // Both watchers compute the same condition from both fields, so editing either one updates
        // the button. For example, a valid number with an empty code still leaves it disabled.
        mMobileTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                //valid mobile and captcha length >0
                mLoginBtn.isEnabled = mMobileTv.text.toString().isValidMobile() && mCaptchaTv.text.toString().isNotEmpty()
                // Gives the text colour a visible cue: white while enabled, grey while disabled.
                if (mLoginBtn.isEnabled) {
                    this@LoginCaptchaFragment.mLoginBtn.setTextColor(Color.parseColor("#ffffff"))
                } else {
                    this@LoginCaptchaFragment.mLoginBtn.setTextColor(Color.parseColor("#9b9b9b"))
                }
            }
        })
        // Mirrors the mobile watcher so that typing the first code character can enable the button
        // without touching the number.
        mCaptchaTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                //valid mobile and captcha length >0
                mLoginBtn.isEnabled = mMobileTv.text.toString().isValidMobile() && mCaptchaTv.text.toString().isNotEmpty()
                if (mLoginBtn.isEnabled) {
                    this@LoginCaptchaFragment.mLoginBtn.setTextColor(Color.parseColor("#ffffff"))
                } else {
                    this@LoginCaptchaFragment.mLoginBtn.setTextColor(Color.parseColor("#9b9b9b"))
                }
            }
        })
    }

    /**
     * 登录成功
     * @param msg 信息
     */
    override fun onLoginSuccess(msg: String) {
        Application.showToast(R.string.prompt_success_login_success)

        // The host activity is finished first, and FirstTagActivity is then started from the
        // application-wide instance rather than from this fragment's activity.
        activity?.finish()

        FirstTagActivity.show(Application.instance, FirstTagActivity.Type.YES)
    }


    override fun onRequestOtpSuccess() {
        Application.showToast(R.string.prompt_success_mobile_captcha_sent)
    }

    private fun requestOtp() {
        // The countdown on mCaptchaBtn, set to 60, starts only when the presenter's requestOtp
        // returns true. If it returns false, the button stays as it was.
        if (mPresenter!!.requestOtp(mMobileTv.text.toString())) {
            //开启倒计时
            ButtonTimeCounter.startTimeCounter(mCaptchaBtn, 60)
        }
    }

}
