/*
 * A password-login screen: the fragment creates a LoginPresenter, and a button tap sends the
 * device id, app version, mobile number and password to loginWithPassword. On success it shows a
 * toast, finishes the host activity and opens FirstTagActivity. One TextWatcher on both fields
 * enables the button only while both hold text, and recolors its label to match.
 */
package com.talleto.app.page.account

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher

import com.talleto.app.R
import com.talleto.app.common.app.Application
import com.talleto.app.common.app.BasePresenterFragment
import com.talleto.app.factory.presenter.account.LoginContract
import com.talleto.app.factory.presenter.account.LoginPresenter
import com.talleto.app.utils.AppUtil
import com.talleto.app.helper.PasswordVisibleHelper
import com.talleto.app.page.tag.FirstTagActivity
import com.talleto.app.utils.DeviceUtils

import kotlinx.android.synthetic.main.fragment_login_password.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.ctx

/**
 * 账号密码登录Fragment
 */
class LoginPasswordFragment : BasePresenterFragment<LoginContract.IPresenter>(),LoginContract.IView {

    override val contentLayoutId: Int = R.layout.fragment_login_password

    override fun onRequestOtpSuccess() {
        // Uses the default implementation from LoginContract.IView rather than anything in the
        // base fragment.
        super<LoginContract.IView>.onRequestOtpSuccess()
    }

    override fun onLoginSuccess(msg: String) {
        Application.showToast(R.string.prompt_success_login_success)
        activity?.finish()
        // The next screen is launched from the application instance, not from the activity that
        // was just finished.
        FirstTagActivity.show(Application.instance, FirstTagActivity.Type.YES)
    }

    override fun initPresenter(): LoginContract.IPresenter {
        return LoginPresenter(this)
    }

    override fun initWidget() {
        super.initWidget()
        mLoginBtn.onClick {
            mPresenter?.loginWithPassword(
                DeviceUtils.getUniqueId(ctx) ,
                AppUtil.versionName(ctx) ,
                mMobileTv.text.toString(),
                mPasswordTv.text.toString()
            )
        }
        // Starts disabled because the watcher only runs on later edits; the label color is set
        // only inside the watcher.
        mLoginBtn.isEnabled=false

        //监听输入框中字符的变化
        val watcher=object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The mobile field must be non-blank, so "   " fails, but the password only needs
                // length above zero, so "   " passes.
                mLoginBtn.isEnabled = !mMobileTv.text.toString().isBlank() && mPasswordTv.text.toString().length>0
                if(mLoginBtn.isEnabled){
                    mLoginBtn.setTextColor(Color.parseColor("#ffffff"))
                }
                else{
                    mLoginBtn.setTextColor(Color.parseColor("#9b9b9b"))
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        // Both fields share one watcher, so editing either one rechecks both.
        mMobileTv.addTextChangedListener(watcher)
        mPasswordTv.addTextChangedListener(watcher)

        // Links the password field to the icon that toggles its visibility.
        PasswordVisibleHelper.addVisibleController(mPasswordTv, mPasswordVisibleControlIv)

    }


}
