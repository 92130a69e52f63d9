/*
 * Runs a two-step change of the user's mobile number, driven by the step field. In step 1 the
 * captcha is sent to the current number and checked against it. When the presenter reports that
 * check as passed, the view resets for step 2. In step 2 the captcha goes to the newly entered
 * number and commit submits the update. The presenter supplies the current user after initData and
 * finishes the host activity once the update succeeds.
 */
package com.talleto.app.page.user

import com.talleto.app.R
import com.talleto.app.common.app.Application
import com.talleto.app.common.ext.hideMobile
import com.talleto.app.ext.toGone
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.presenter.user.UserInfoContract
import com.talleto.app.factory.presenter.user.UserInfoPresenter
import com.talleto.app.utils.ButtonTimeCounter
import kotlinx.android.synthetic.main.fragment_mobile_udpate.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class UpdateMobileFragment : BaseUserInfoFragment() {

    /**
     * Current number from the last onUser call; step 1 actions return early while it is null.
     */
    private var mobile: String? = null

    private var step: Int = 1

    /**
     * Handle of the running resend countdown, kept so the switch to step 2 can stop it.
     */
    private var btnTimerCtl: ButtonTimeCounter.Controller? = null

    override val contentLayoutId: Int
        get() = R.layout.fragment_mobile_udpate

    override fun onUser(user: User) {
        mobile = user.mobile

        if (step == 1) {
            mOldMobileTv.text = user.mobile?.let { it.hideMobile() }
        }
    }

    override fun onGotCurrentMobileCaptcha() {
        Application.showToast(R.string.prompt_success_mobile_captcha_sent)
    }

    override fun onCurrentMobileVerified() {
        mOldMobileVg.toGone()
        mMobileTv.setText("")
        mMobileTv.isEnabled = true
        mMobileTv.requestFocus()

        mCaptchaTv.setText("")
        mCommitBtn.text = "更新"

        btnTimerCtl?.stop = true

        step = 2
    }

    override fun onMobileUpdated() {
        activity?.finish()
    }

    override fun initPresenter(): UserInfoContract.IPresenter {
        return UserInfoPresenter(this)
    }

    override fun initWidget() {
        super.initWidget()

        // 点击获取验证码
        mCaptchaBtn.onClick {
            // The request methods return whether the request was made; the countdown starts only
            // when the result is true.
            val succeed = if (step == 1) {
                mPresenter ?: return@onClick
                mPresenter!!.requestCurrentMobileCaptcha(mobile ?: return@onClick)
            } else {
                mPresenter ?: return@onClick
                mPresenter!!.requestNewMobileCaptcha(mMobileTv.text.toString())
            }

            if (succeed)
                btnTimerCtl = ButtonTimeCounter.startTimeCounter(mCaptchaBtn)
        }

        // 点击提交按钮
        mCommitBtn.onClick {
            if (step == 1) {
                mPresenter?.verifyCurrentMobile(
                    mobile ?: return@onClick,
                    mCaptchaTv.text.toString()
                )
            } else {
                mPresenter?.updateMobile(
                    mMobileTv.text.toString(),
                    mCaptchaTv.text.toString()
                )
            }
        }
    }

    override fun initData() {
        super.initData()

        mPresenter?.requestUser()
    }
}
