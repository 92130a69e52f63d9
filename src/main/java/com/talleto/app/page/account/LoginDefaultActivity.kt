/*
 * Shows the default login screen with WeChat, Weibo and mobile-number entry points, and lets the
 * user leave via a back button. A privacy checkbox sets the shared checkPrivacyAgreement flag, and
 * every login button checks that flag first. While it is unticked, a tap gives a toast and a pulse
 * on the agreement row instead of logging in. WeChat and Weibo authorize through helpers from
 * ThirdAuthHelperFactory, which report back to MyAuthListener. MyAuthListener builds a WxModel or
 * WbModel and hands it to LoginPresenter, which calls onLoginSuccess. onActivityResult must
 * forward SDK results to UMShareAPI and the Weibo helper so those authorization flows can finish.
 */
package com.talleto.app.page.account

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.talleto.app.R
import com.talleto.app.common.app.Application
import com.talleto.app.common.app.BasePresenterToolbarActivity
import com.talleto.app.factory.model.api.account.WbModel
import com.talleto.app.factory.model.api.account.WxModel
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.account.LoginContract
import com.talleto.app.factory.presenter.account.LoginPresenter
import com.talleto.app.utils.AppUtil
import com.talleto.app.page.WebActivity
import com.talleto.app.page.tag.FirstTagActivity
import com.talleto.app.third.ThirdPlatform
import com.talleto.app.third.helper.ThirdAuthEnum
import com.talleto.app.third.helper.ThirdAuthHelperFactory
import com.talleto.app.third.helper.ThirdAuthListener
import com.talleto.app.utils.DeviceUtils
import com.talleto.app.utils.ShareUtil
import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger
import com.umeng.socialize.UMShareAPI
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.sdk25.coroutines.onClick

class LoginDefaultActivity : BasePresenterToolbarActivity<LoginContract.IPresenter>(), LoginContract.IView {
    override val activityName = "登录页"

    private val TAG by lazy { LoginDefaultActivity::class.java.simpleName }

    companion object {

        /**
         * Starting an activity from a non-Activity context such as an Application or Service
         * requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
         */
        fun show(context: Context) {
            val intent = Intent(context, LoginDefaultActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override val enableTransparentStatus = true

    override val enableLightStatusBar = false

    override val contentLayoutId = R.layout.activity_default_login

    override fun initPresenter(): LoginContract.IPresenter {
        return LoginPresenter(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initWidget() {
        super.initWidget()

        // Sets a white status bar with dark icons so the status bar text stays readable against
        // the white background.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init()

        val mBackBtn: ImageView = findViewById(R.id.mBackBtn)
        mBackBtn.onClick {
            finish()
        }

        val mWechatLoginBtn = findViewById<ImageView>(R.id.mWechatLoginBtn)
        // The WeChat button is shown only when WeChat is installed; otherwise it is set to GONE,
        // so it also takes no layout space.
        if (ShareUtil.isWxInstall(this)) {
            mWechatLoginBtn.visibility = View.VISIBLE
            mWechatLoginBtn.setOnClickListener {
                if (checkPrivacyAgreement) {
                    loginWithWechat()
                } else {
                    val view = findViewById<LinearLayout>(R.id.mLinearPrivacyAgreement)
                    propertyValuesHolderDown(view)
                }
            }
        } else {
            mWechatLoginBtn.visibility = View.GONE
        }

        val mWeiboLogin: ImageView = findViewById(R.id.mWeiboLogin)
        if (ShareUtil.isWbInstall(this)) {
            mWeiboLogin.visibility = View.VISIBLE
            mWeiboLogin.setOnClickListener {
                if (checkPrivacyAgreement) {
                    loginWithWeibo()
                } else {
                    val view = findViewById<LinearLayout>(R.id.mLinearPrivacyAgreement)
                    propertyValuesHolderDown(view)
                }
            }
        } else {
            mWeiboLogin.visibility = View.GONE
        }

        // This listener is the only place checkPrivacyAgreement changes, and the flag starts
        // false. Until the box is ticked, every login button takes the reminder branch.
        val mCheckPrivacyAgreement = findViewById<CheckBox>(R.id.mCheckPrivacyAgreement)
        mCheckPrivacyAgreement.setOnCheckedChangeListener { compoundButton, isChecked ->
            checkPrivacyAgreement = isChecked
        }
        val mMobileLoginBtn: RelativeLayout = findViewById(R.id.mMobileLoginBtn)
        mMobileLoginBtn.setOnClickListener {
            if (checkPrivacyAgreement) {
                loginWithMobile()
            } else {
                val view = findViewById<LinearLayout>(R.id.mLinearPrivacyAgreement)
                propertyValuesHolderDown(view)
            }
        }
        val mUserContract: TextView = findViewById(R.id.mUserContract)
        // The HTML u tag underlines the agreement title so it reads as a tappable link; tapping
        // the view opens the terms in WebActivity.
        mUserContract.text = Html.fromHtml("我已阅读并同意<u>Acme服务和隐私条款</u>")
        findViewById<TextView>(R.id.mUserContract).onClick {
            WebActivity.show(this@LoginDefaultActivity, "https://api.vendor.example/protocol")
        }
    }
    /**
     * Shows a reminder toast, then animates alpha, scaleX and scaleY together on the given view.
     * The 13 keyframes are spaced evenly over 600 ms, giving 12 steps of 50 ms each. The view
     * drops to 0.9 at 50 ms and holds there until 100 ms. It then climbs 0.01 every 50 ms and is
     * back at 1 at 600 ms.
     */
    fun propertyValuesHolderDown(view: View?) {
        Application.showToast("请阅读并勾选页面协议")

        val pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f)
        val pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f)
        val pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f)

        ObjectAnimator.ofPropertyValuesHolder(view, pvhAlpha, pvhScaleX, pvhScaleY)
                .setDuration(600)
                .start()
    }
    /**
     * Shows the server message and waits 1000 ms on the UI coroutine so the toast can be read. It
     * then finishes and opens FirstTagActivity with Type.YES, passing Application.instance as the
     * context because this activity has just been finished.
     */
    override fun onLoginSuccess(msg: String) {
        Application.showToast(msg)
        launch(UI) {
            delay(1000)
            finish()
            FirstTagActivity.show(Application.instance, FirstTagActivity.Type.YES)
        }
    }

    /**
     * Read by all three login buttons before they start any login; written only by the checkbox
     * listener.
     */
    private var checkPrivacyAgreement = false

    /**
     * If getting the helper or starting authorization throws, the exception is logged and the user
     * is asked to log in again.
     */
    private fun loginWithWechat() {
        try {
            ThirdAuthHelperFactory.getHelper(ThirdAuthEnum.WECHAT_AUTH).auth(this, MyAuthListener())
        } catch (e: Exception) {
            Log.e(TAG, "微信登录失败", e)
            showError("请重新登录")
        }
    }

    /**
     * This screen is finished after the mobile login page opens, so pressing back there does not
     * return here.
     */
    private fun loginWithMobile() {
        LoginMobileActivity.show(this)
        finish()
    }

    private fun loginWithWeibo() {
        ThirdAuthHelperFactory.getHelper(ThirdAuthEnum.WEIBO_AUTH).auth(this, MyAuthListener())
    }

    /**
     * Result data is first passed to super, then to UMShareAPI, then to the Weibo helper. An
     * exception from the Weibo helper is logged and reported as a request to log in again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

        try {
            ThirdAuthHelperFactory.getHelper(ThirdAuthEnum.WEIBO_AUTH).onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            Log.e(TAG, "捕获微博登录失败", e)
            showError("请重新登录")
        }
    }

    override fun onRequestOtpSuccess() {

    }

    /**
     * Declared inner so it can reach mPresenter and the activity context; a new instance is
     * created for each authorization.
     */
    private inner class MyAuthListener : ThirdAuthListener {
        override fun onAuthSuccess(thirdPlatformEnum: ThirdAuthEnum, map: Map<String, String>) {
            // Only the keys are logged, the values hold access tokens
            Logger.d("onAuthSuccess() called with: thirdPlatformEnum = [$thirdPlatformEnum], authModel = [${map.keys}]")
            // For WeChat, fields are copied straight from the map, so a missing key leaves that
            // field null. The request also carries the WeChat KEY and SECRET constants.
            if (thirdPlatformEnum == ThirdAuthEnum.WECHAT_AUTH) {
                mPresenter!!.loginWithWechat(WxModel().apply {
                    access_token = map["accessToken"]
                    nickname = map["nickname"]
                    avatar = map["avatar"]
                    openid = map["openid"]
                    device_id = DeviceUtils.getUniqueId(this@LoginDefaultActivity)
                    version = AppUtil.versionName(this@LoginDefaultActivity)
                    cid = Account.cId
                }, ThirdPlatform.Wechat.KEY, ThirdPlatform.Wechat.SECRET)
            } else if (thirdPlatformEnum == ThirdAuthEnum.WEIBO_AUTH) {
                // For Weibo, if the uid, the access token or the device id is missing, the
                // callback returns without calling the presenter and shows no error.
                val uid = map["uid"] ?: return
                val accessToken = map["accessToken"] ?: return
                val deviceId = DeviceUtils.getUniqueId(this@LoginDefaultActivity) ?: return
                mPresenter!!.loginWithWeibo(WbModel().apply {
                    this.uid = uid
                    this.accessToken = accessToken
                    device_id = deviceId
                    version = AppUtil.versionName(this@LoginDefaultActivity)
                    cid = Account.cId
                })
            }
        }

        /**
         * Only WeChat and Weibo have a failure message; any other platform value is logged and
         * nothing is shown.
         */
        override fun onAuthFail(thirdPlatformEnum: ThirdAuthEnum) {
            Logger.d("onAuthFail() called with: thirdPlatformEnum = [$thirdPlatformEnum]")
            if (ThirdAuthEnum.WECHAT_AUTH == thirdPlatformEnum) {
                showError(R.string.prompt_error_auth_wechat_fail)
            } else if (ThirdAuthEnum.WEIBO_AUTH == thirdPlatformEnum) {
                showError(R.string.prompt_error_auth_sina_weibo_fail)
            }
        }

        /**
         * Cancellation follows the same mapping as failure, using the cancel string for each
         * platform.
         */
        override fun onAuthCancel(thirdPlatformEnum: ThirdAuthEnum) {
            Logger.d("onAuthCancel() called with: thirdPlatformEnum = [$thirdPlatformEnum]")
            if (ThirdAuthEnum.WECHAT_AUTH == thirdPlatformEnum) {
                showError(R.string.prompt_error_auth_wechat_cancel)
            } else if (ThirdAuthEnum.WEIBO_AUTH == thirdPlatformEnum) {
                showError(R.string.prompt_error_auth_sina_weibo_cancel)
            }
        }
    }
}
