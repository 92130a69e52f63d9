/*
 * Checks that the user still holds the mobile bound to the account before moving on to bind a new
 * one. On data load the presenter is asked for the user, and onUser shows that number masked. The
 * captcha button checks the typed number's format and that it equals Account.mobile, then asks the
 * presenter for a code and starts a countdown on the button. Commit sends the number and code to
 * the presenter, and onCurrentMobileVerified opens the new-mobile binding screen.
 */
package com.talleto.app.page.user

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.talleto.app.R
import com.talleto.app.common.app.Application
import com.talleto.app.common.ext.hideMobile
import com.talleto.app.common.ext.isValidMobile
import com.talleto.app.common.ext.toast
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.user.UserInfoContract
import com.talleto.app.factory.presenter.user.UserInfoPresenter
import com.talleto.app.utils.ButtonTimeCounter
import org.jetbrains.anko.sdk25.coroutines.onClick

class VerifyOldMobileFragment : BaseUserInfoFragment() {

    override val contentLayoutId = R.layout.fragment_verify_old_mobile

    private fun getMobile(): String {
        // Reads the field on each call, so each click sees the number as typed at that moment;
        // view!! throws if called after the view is destroyed.
        return view!!.findViewById<EditText>(R.id.mMobileEt)!!.text.toString()
    }

    /**
     * Set to the countdown controller on each captcha request; each new request replaces the
     * previous one.
     */
    private var btnTimerCtl: ButtonTimeCounter.Controller? = null
    override fun initWidget() {
        super.initWidget()

        view!!.findViewById<TextView>(R.id.mCaptchaBtn)!!.onClick {
            requestOldMobileCaptcha()
        }

        view!!.findViewById<Button>(R.id.mCommitBtn)!!.onClick {
            // Unlike the captcha path, no local format or match check runs here; both fields go to
            // the presenter as typed.
            mPresenter?.verifyCurrentMobile(getMobile(), view!!.findViewById<EditText>(R.id.mCaptchaEt)!!.text.toString())
        }
    }

    override fun initPresenter(): UserInfoContract.IPresenter {
        return UserInfoPresenter(this)
    }

    override fun initData() {
        super.initData()
        mPresenter?.requestUser()
    }

    private fun requestOldMobileCaptcha() {
        val mobile = getMobile()
        if (!mobile.isValidMobile()) {
            toast(getString(R.string.prompt_error_mobile_format_Error))
            return
        }
        // The entered number must match the account's current mobile
        if (mobile != Account.mobile) {
            toast("与当前绑定的手机号不一致")
            return
        }

        mPresenter?.requestCurrentMobileCaptcha(mobile)

        val mCaptchaBtn = view!!.findViewById<TextView>(R.id.mCaptchaBtn)!!
        // The countdown starts once the request is issued, before onGotCurrentMobileCaptcha
        // reports that the code was sent.
        btnTimerCtl = ButtonTimeCounter.startTimeCounter(mCaptchaBtn)
    }

    override fun onUser(user: User) {
        val mOldMobileTv = view!!.findViewById<TextView>(R.id.mOldMobileTv)!!
        // If the user has no mobile, the safe call yields null and the label is set to null.
        mOldMobileTv.text = user.mobile?.hideMobile()
    }

    override fun onGotCurrentMobileCaptcha() {
        Application.showToast(R.string.prompt_success_mobile_captcha_sent)
    }

    override fun onCurrentMobileVerified() {
        UpdateAccountActivity.show(activity!!, UpdateAccountActivity.Type.BIND_NEW_MOBILE)
        // Finishing the host activity means going back from the new-mobile screen does not return
        // here.
        activity!!.finish()
    }
}
