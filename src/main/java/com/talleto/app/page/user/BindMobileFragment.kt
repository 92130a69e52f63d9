/*
 * Lets the user bind a mobile number with a captcha. Clicking the captcha button asks the
 * presenter for a code for the typed number. If the presenter accepts the request, the commit
 * button is enabled and a countdown starts on the captcha button. Commit sends the number and
 * captcha to bindMobile. On success the user is logged out and sent to the login screen. When the
 * stored account number is valid, it is shown masked.
 */
package com.talleto.app.page.user

import com.talleto.app.R
import com.talleto.app.common.app.Application
import com.talleto.app.common.ext.hideMobile
import com.talleto.app.common.ext.isValidMobile
import com.talleto.app.ext.toVisible
import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.user.UserInfoContract
import com.talleto.app.factory.presenter.user.UserInfoPresenter
import com.talleto.app.page.account.LoginDefaultActivity
import com.talleto.app.utils.ButtonTimeCounter

import kotlinx.android.synthetic.main.fragment_mobile_bind.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class BindMobileFragment : BaseUserInfoFragment() {

    override val contentLayoutId: Int = R.layout.fragment_mobile_bind

    override fun onGotBindMobileCaptcha() {
        Application.showToast(R.string.prompt_success_mobile_captcha_sent)
    }

    override fun onBindMobileSuccess() {
        // 退出并重新登陆
        AccountHelper.logout()
        activity?.finish()
        LoginDefaultActivity.show(activity)
    }

    override fun initPresenter(): UserInfoContract.IPresenter {
        return UserInfoPresenter(this)
    }

    override fun initWidget() {
        super.initWidget()
        // isSelected works as an enabled flag, so commit clicks are silently ignored until a
        // captcha request has been accepted.
        mCommitBtn.isSelected = false
        mCommitBtn.onClick {
            if (!mCommitBtn.isSelected) return@onClick

            val captcha = mCaptchaTv.text
            if (!captcha.isNullOrEmpty()) {
                val mobile = mMobileTv.text
                if (!mobile.isNullOrEmpty()) {
                    // 申请绑定手机号
                    mPresenter?.bindMobile(mobile.toString(), captcha.toString())
                    return@onClick
                }
            }
            // Reached when either the captcha or the mobile field is empty.
            showError("请填入信息")
        }
        mCaptchaBtn.onClick {
            val mobile = mMobileTv.text.toString()
            // 申请获取一个手机验证码
            val requested = mPresenter?.requestBindMobileCaptcha(mobile) ?: false
            if (requested) {
                mCommitBtn.isSelected = true
                // 把当前按钮进行倒计时
                ButtonTimeCounter.startTimeCounter(mCaptchaBtn, 60)
            }
        }
    }

    override fun initData() {
        super.initData()
        val accMobile = Account.mobile
        // An invalid or absent stored number leaves the old-number group as the layout sets it.
        if (accMobile.isValidMobile()) {
            // 显示旧手机号
            mOldMobileVg.toVisible()
            mOldMobileTv.text = accMobile.hideMobile()
        }
    }
}
