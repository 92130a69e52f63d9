/*
 * Lets a signed-in user link or unlink WeChat and Weibo accounts and shows each link's status. A
 * tap on a row checks that the matching app is installed, then reads the bind flag in Account. If
 * already bound it asks the presenter to unbind; otherwise it starts third-party authorization,
 * whose result comes back through MyAuthListener. Presenter success callbacks show a toast and
 * switch the row between its bound name and its not-bound label. onActivityResult forwards results
 * to the sharing SDK and the Weibo helper so authorization can finish.
 */
package com.talleto.app.page.user

import android.content.Context
import android.content.Intent
import com.talleto.app.R
import com.talleto.app.common.app.Application
import com.talleto.app.common.app.BasePresenterToolbarActivity
import com.talleto.app.ext.toGone
import com.talleto.app.ext.toVisible
import com.talleto.app.factory.model.api.account.WxBindModel
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.user.UserInfoContract
import com.talleto.app.factory.presenter.user.UserInfoPresenter
import com.talleto.app.third.helper.ThirdAuthEnum
import com.talleto.app.third.helper.ThirdAuthHelperFactory
import com.talleto.app.third.helper.ThirdAuthListener
import com.talleto.app.utils.ShareUtil
import com.orhanobut.logger.Logger
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_bind_third.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class BindThirdActivity : BasePresenterToolbarActivity<UserInfoContract.IPresenter>()
        , UserInfoContract.IView {

    override val contentLayoutId: Int = R.layout.activity_bind_third
    override val activityName: String = "绑定三方账号页面"

    companion object {
        /**
         * Visitors get a not-logged-in toast and no page is opened, so the page is never shown
         * without an account.
         */
        fun show(context: Context) {
            if (Account.isVisitor) {
                Application.showToast(R.string.prompt_error_user_not_login)
                return
            }
            val intent = Intent(context, BindThirdActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The four presenter callbacks each show a toast and then redraw only the row they concern.
     */
    override fun onBindWxSuccess() {
        Application.showToast(R.string.prompt_success_bind_wechat)
        changeWeixinBind(true)
    }

    override fun onUnbindWxSuccess() {
        Application.showToast(R.string.prompt_success_unbind_wechat)
        changeWeixinBind(false)
    }

    override fun onBindWbSuccess() {
        Application.showToast(R.string.prompt_success_bind_weibo)
        changeWeiboBind(true)
    }

    override fun onUnbindWbSuccess() {
        Application.showToast(R.string.prompt_success_unbind_weibo)
        changeWeiboBind(false)
    }

    /**
     * A bound row shows the name view with fixed text and hides the not-bound label; unbound does
     * the reverse, without touching the name text.
     */
    private fun changeWeixinBind(isBind: Boolean) {
        if (isBind) {
            mWxNameTv.toVisible()
            mWxNotBindTv.toGone()
            mWxNameTv.setText("已绑定")
        } else {
            mWxNameTv.toGone()
            mWxNotBindTv.toVisible()
        }
    }

    private fun changeWeiboBind(isBind: Boolean) {
        if (isBind) {
            mWbNameTv.toVisible()
            mWbNotBindTv.toGone()
            mWbNameTv.setText("已绑定")
        } else {
            mWbNameTv.toGone()
            mWbNotBindTv.toVisible()
        }
    }

    /**
     * Which action runs follows Account.isBindWx, not the labels on screen.
     */
    private fun toggleWxBind() {
        if (Account.isBindWx) {
            mPresenter?.unbindWx(Account.wechat)
        } else {
            thirdAuth(ThirdAuthEnum.WECHAT_AUTH)
        }
    }

    private fun toggleWbBind() {
        if (Account.isBindWb) {
            mPresenter?.unbindWb(Account.weibo)
        } else {
            thirdAuth(ThirdAuthEnum.WEIBO_AUTH)
        }
    }

    /**
     * Each call creates a fresh MyAuthListener, so authorization results reach this activity's
     * presenter.
     */
    private fun thirdAuth(platform: ThirdAuthEnum) {
        //第三方登录
        ThirdAuthHelperFactory.getHelper(platform).auth(this, MyAuthListener())
    }

    override fun initPresenter(): UserInfoContract.IPresenter {
        return UserInfoPresenter(this)
    }

    /**
     * Each row only acts when its app is installed; otherwise it shows a toast and forces the
     * not-bound view.
     */
    override fun initWidget() {
        super.initWidget()
        mBackBtn.onClick {
            finish()
        }
        tv_title.setText("第三方账号")
        mBindWxVg.onClick {
            if (ShareUtil.isWxInstall(this@BindThirdActivity)) {
                toggleWxBind()
            } else {
                Application.showToast("您尚未安装微信")
                mWxNameTv.toGone()
                mWxNotBindTv.toVisible()
            }
        }
        mBindWbVg.onClick {
            if (ShareUtil.isWbInstall(this@BindThirdActivity)) {
                toggleWbBind()
            } else {
                Application.showToast("您尚未安装微博")
                mWbNameTv.toGone()
                mWbNotBindTv.toVisible()
            }
        }

        // Rows start from the bind flags saved in Account, before any user action.
        changeWeixinBind(Account.isBindWx)
        changeWeiboBind(Account.isBindWb)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The sharing SDK gets every result, even one whose data is null.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        val sinaWbAuthHelper = ThirdAuthHelperFactory.getHelper(ThirdAuthEnum.WEIBO_AUTH)
        // The Weibo helper is fed only when data is non-null, because its onActivityResult takes a
        // non-null Intent.
        if (null != data) {
            sinaWbAuthHelper.onActivityResult(requestCode, resultCode, data)
        }
    }

    //第三方登录回调
    private inner class MyAuthListener : ThirdAuthListener {
        /**
         * 获取token成功
         *
         */
        override fun onAuthSuccess(thirdPlatformEnum: ThirdAuthEnum, map: Map<String, String>) {
            Logger.d("onAuthSuccess() called with: thirdPlatformEnum = [$thirdPlatformEnum], authModel = [${map.keys}]")
            // WeChat binds at once with the values from the map, and any missing key leaves that
            // field null. Weibo first asks the presenter for user info with the token and uid.
            when {
                thirdPlatformEnum === ThirdAuthEnum.WECHAT_AUTH -> {
                    mPresenter?.bindWx(WxBindModel().apply {
                        access_token = map["accessToken"]
                        nickname = map["nickname"]
                        avatar = map["avatar"]
                        openid = map["openid"]
                    })
                }
                thirdPlatformEnum === ThirdAuthEnum.WEIBO_AUTH -> {
                    val accessToken = map["accessToken"]
                    val uid = map["uid"]
                    // If either the token or the uid is missing, the Weibo result is dropped
                    // without any message.
                    if (accessToken != null && uid != null) {
                        mPresenter?.getWbUserInfo(accessToken, uid)
                    }
                }
            }
        }

        /**
         * 获取token失败
         *
         */
        override fun onAuthFail(thirdPlatformEnum: ThirdAuthEnum) {
            Logger.d("onAuthFail() called with: thirdPlatformEnum = [$thirdPlatformEnum]")
            // Failure and cancel show separate error messages for each platform; other platforms
            // fall through the when and show nothing.
            when {
                thirdPlatformEnum === ThirdAuthEnum.WECHAT_AUTH -> showError(R.string.prompt_error_auth_wechat_fail)
                thirdPlatformEnum === ThirdAuthEnum.WEIBO_AUTH -> showError(R.string.prompt_error_auth_sina_weibo_fail)
            }
        }

        /**
         * 取消授权
         *
         */
        override fun onAuthCancel(thirdPlatformEnum: ThirdAuthEnum) {
            Logger.d("onAuthCancel() called with: thirdPlatformEnum = [$thirdPlatformEnum]")
            when {
                thirdPlatformEnum === ThirdAuthEnum.WECHAT_AUTH -> showError(R.string.prompt_error_auth_wechat_cancel)
                thirdPlatformEnum === ThirdAuthEnum.WEIBO_AUTH -> showError(R.string.prompt_error_auth_sina_weibo_cancel)
            }
        }
    }
}
