/*
 * Exercises the account screens reached from the 我的 tab: binding a first or new mobile, setting a
 * password, and binding or unbinding WeChat and Weibo. Each test first logs in, either as a mobile
 * user through login() or as a WeChat-only user through AccountHelper. It then opens the screen
 * the tapped row started and fills the form through the text and click helpers. Captchas are read
 * back with StubServer.lastCaptcha. Outcomes are checked through toasts, the recorded bind,
 * unbind, code and edit requests, and Account. Third-party sign-in results are supplied through
 * umeng.signin system properties, set before the bind rows are tapped.
 */
package com.talleto.app.account

import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.talleto.app.AppTest
import com.talleto.app.R
import com.talleto.app.factory.data.DataSource
import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.model.api.account.WxModel
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.account.LoginDefaultActivity
import com.talleto.app.page.user.BindThirdActivity
import com.talleto.app.page.user.UpdateAccountActivity
import com.talleto.app.utils.DeviceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import kotlin.random.Random

class BindTest : AppTest() {

    /** Logs a WeChat user (no mobile) in through the app's own AccountHelper. */
    private fun loginWithWechat() {
        // The login is made over the visitor account that start-up creates, so the test waits for
        // that account first.
        waitUntil { Account.user != null }
        // A random openid keeps each run's WeChat user distinct on the stub server. The final wait
        // keys on this openid to know the login finished, because the callback below ignores both
        // success and failure.
        val openid = "wx" + Random.nextInt(1_000_000)
        AccountHelper.loginWithWechat(WxModel().apply {
            this.openid = openid
            access_token = "t"
            device_id = DeviceUtils.getUniqueId(RuntimeEnvironment.getApplication())
        }, object : DataSource.Callback<User> {
            override fun onDataLoaded(t: User) {}
            override fun onDataNotAvailable(errMsg: String) {}
        })
        waitUntil { Account.user?.wechat == openid }
    }

    /** Builds the screen [intent] names and returns its fragment (UpdateAccountActivity's content). */
    private fun openAccountPage(intent: Intent): Fragment {
        // Checks that the row really started UpdateAccountActivity. Which form the fragment shows
        // depends on the intent's TYPE extra.
        assertEquals(UpdateAccountActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(UpdateAccountActivity::class.java, intent).setup().get()
        idle()
        // The form lives in the fragment placed in mContainer, so the tests fill and click that
        // fragment, not the activity.
        return activity.supportFragmentManager.findFragmentById(R.id.mContainer)!!
    }

    // J42
    @Test
    fun bindFirstMobileThenLogsOutToLogin() {
        loginWithWechat()
        val userId = Account.userId
        val main = tapMineRow(R.id.mBindMobileVg)
        val intent = shadowOf(main).nextStartedActivity
        // A WeChat-only user has no mobile, so the bind row opens the BIND_MOBILE form.
        assertEquals("BIND_MOBILE", intent.getStringExtra("TYPE"))
        val page = openAccountPage(intent)
        val mobile = newMobile()
        page.text(R.id.mMobileTv, mobile)
        page.click(R.id.mCaptchaBtn)
        waitUntil { toasts().lastOrNull() == "验证码已发送" }
        page.text(R.id.mCaptchaEt, StubServer.lastCaptcha(mobile)!!)
        page.click(R.id.mCommitBtn)
        // A successful bind ends the session. The account turns back into a visitor, the page
        // finishes and LoginDefaultActivity is started.
        waitUntil { Account.isVisitor }
        assertEquals(mobile, server.requests("user/bind").last()["mobile"])
        assertTrue(page.requireActivity().isFinishing)
        assertEquals(LoginDefaultActivity::class.java.name, shadowOf(page.requireActivity()).nextStartedActivity.component!!.className)
        // Logging in with the newly bound mobile lands on the same user id, so the mobile was
        // attached to the WeChat user.
        login(mobile)
        assertEquals(userId, Account.userId)
    }

    // J43
    @Test
    fun changeBoundMobileThenLogsOutToLogin() {
        val old = login()
        val userId = Account.userId
        val main = tapMineRow(R.id.mBindMobileVg)
        val intent = shadowOf(main).nextStartedActivity
        // With a mobile already bound, the same row opens the BIND_NEW_MOBILE form.
        assertEquals("BIND_NEW_MOBILE", intent.getStringExtra("TYPE"))
        val page = openAccountPage(intent)
        // The old mobile is masked as its first three characters, four asterisks, then everything
        // from index 7. For 13812345678 that gives 138****5678.
        assertEquals(old.substring(0, 3) + "****" + old.substring(7),
                page.view!!.findViewById<TextView>(R.id.mOldMobileTv).text.toString())
        val mobile = newMobile()
        page.text(R.id.mMobileTv, mobile)
        page.click(R.id.mCaptchaBtn)
        waitUntil { toasts().lastOrNull() == "验证码已发送" }
        // On this form the captcha field is mCaptchaTv, unlike mCaptchaEt on the first-bind form.
        page.text(R.id.mCaptchaTv, StubServer.lastCaptcha(mobile)!!)
        page.click(R.id.mCommitBtn)
        waitUntil { Account.isVisitor }
        assertEquals(mobile, server.requests("user/bind").last()["mobile"])
        assertEquals(LoginDefaultActivity::class.java.name, shadowOf(page.requireActivity()).nextStartedActivity.component!!.className)
        login(mobile)
        assertEquals(userId, Account.userId)
    }

    // J42/J43: a bad number, a number bound to someone else and a wrong captcha are refused
    @Test
    fun bindMobileRefusesBadNumberTakenNumberAndWrongCaptcha() {
        // Logs in a mobile user first, only to get a number that is already bound to someone. The
        // test then switches to a WeChat user.
        val taken = login()
        loginWithWechat()
        val page = openAccountPage(Intent(RuntimeEnvironment.getApplication(), UpdateAccountActivity::class.java)
                .putExtra("TYPE", UpdateAccountActivity.Type.BIND_MOBILE.name))
        // A four-character number is refused by the form with a toast before any captcha request.
        page.text(R.id.mMobileTv, "1234")
        page.click(R.id.mCaptchaBtn)
        assertEquals("新手机号格式不正确", toasts().last())

        val mobile = newMobile()
        page.text(R.id.mMobileTv, mobile)
        page.click(R.id.mCaptchaBtn)
        waitUntil { toasts().lastOrNull() == "验证码已发送" }
        // Chooses a code that cannot match the one sent: 000001 if the real code is 000000,
        // otherwise 000000.
        val wrong = if (StubServer.lastCaptcha(mobile) == "000000") "000001" else "000000"
        page.text(R.id.mCaptchaEt, wrong)
        page.click(R.id.mCommitBtn)
        waitUntil { toasts().lastOrNull() == "wrong captcha" }

        // The taken number is entered with the valid captcha sent for the other number. The server
        // refuses the bind, the page stays open and the user is not logged out.
        page.text(R.id.mMobileTv, taken)
        page.text(R.id.mCaptchaEt, StubServer.lastCaptcha(mobile)!!)
        page.click(R.id.mCommitBtn)
        waitUntil { toasts().lastOrNull() == "this mobile is bound to another user" }
        assertFalse(page.requireActivity().isFinishing)
        assertFalse(Account.isVisitor)
    }

    // J44
    @Test
    fun setPasswordSendsCaptchaAndPasswordThenCloses() {
        val mobile = login()
        val main = tapMineRow(R.id.mSetPasswordVg)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("SET_PASSWORD", intent.getStringExtra("TYPE"))
        val page = openAccountPage(intent)
        // The form fills in the user's masked mobile asynchronously. Waiting for the asterisks
        // ensures it is present before a captcha is requested for it.
        waitUntil { page.view!!.findViewById<TextView>(R.id.mMobileTv).text.contains("****") }
        page.click(R.id.mCaptchaBtn)
        waitUntil { toasts().lastOrNull() == "验证码已发送" }
        // The captcha goes to the logged-in user's own mobile, which this form displays rather
        // than takes as input.
        assertEquals(mobile, server.requests("code").last()["mobile"])
        page.text(R.id.mPasswordTv, "secret123")
        page.text(R.id.mRepeatPasswordTv, "secret124")
        page.text(R.id.mCaptchaTv, StubServer.lastCaptcha(mobile)!!)
        // Mismatched passwords are refused on the device: the toast appears at once and no edit
        // request is added.
        val edits = server.requests("user/edit").size
        page.click(R.id.mCommitBtn)
        assertEquals("两次输入密码不一致", toasts().last())
        assertEquals(edits, server.requests("user/edit").size)

        page.text(R.id.mRepeatPasswordTv, "secret123")
        page.click(R.id.mCommitBtn)
        waitUntil { page.requireActivity().isFinishing }
        // The edit request carries the chosen password once both fields match.
        assertEquals("secret123", server.requests("user/edit").last()["password"])
    }

    // J44: without a bound mobile 设置密码 leads to binding one; a short password is refused
    @Test
    fun setPasswordNeedsBoundMobileAndSixToTwentyCharacters() {
        loginWithWechat()
        val main = tapMineRow(R.id.mSetPasswordVg)
        // Without a bound mobile the password row toasts and opens the BIND_MOBILE form instead.
        assertEquals("设置密码前需要先绑定手机", toasts().last())
        assertEquals("BIND_MOBILE", shadowOf(main).nextStartedActivity.getStringExtra("TYPE"))

        val mobile = login()
        val page = openAccountPage(Intent(RuntimeEnvironment.getApplication(), UpdateAccountActivity::class.java)
                .putExtra("TYPE", UpdateAccountActivity.Type.SET_PASSWORD.name))
        waitUntil { page.view!!.findViewById<TextView>(R.id.mMobileTv).text.contains("****") }
        page.click(R.id.mCaptchaBtn)
        waitUntil { toasts().lastOrNull() == "验证码已发送" }
        page.text(R.id.mPasswordTv, "12345")
        page.text(R.id.mRepeatPasswordTv, "12345")
        page.text(R.id.mCaptchaTv, StubServer.lastCaptcha(mobile)!!)
        page.click(R.id.mCommitBtn)
        // Five characters fall below the 6 to 20 range, so the form refuses before submitting and
        // stays open.
        assertEquals("密码须为6～20位", toasts().last())
        assertFalse(page.requireActivity().isFinishing)
    }

    // J45
    @Test
    fun bindAndUnbindWechatAndWeibo() {
        login()
        // Both apps are installed so the bind rows go ahead; the last test shows the refusal when
        // WeChat is absent.
        install("com.tencent.mm")
        install("com.sina.weibo")
        val main = tapMineRow(R.id.mBindThirdVg)
        val intent = shadowOf(main).nextStartedActivity
        val third = Robolectric.buildActivity(BindThirdActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, third.findViewById<View>(R.id.mWxNotBindTv).visibility)
        val openid = "wx" + Random.nextInt(1_000_000)
        val uid = "wb" + Random.nextInt(1_000_000)
        // These properties supply the sign-in result: an openid and name for WeChat, a uid for
        // Weibo.
        System.setProperty("umeng.signin.WEIXIN", "openid=$openid;name=Nick")
        System.setProperty("umeng.signin.SINA", "uid=$uid")

        third.findViewById<View>(R.id.mBindWxVg).performClick()
        waitUntil { toasts().lastOrNull() == "微信绑定成功" }
        assertEquals(openid, server.requests("user/bind").last()["openid"])
        assertEquals("已绑定", third.findViewById<TextView>(R.id.mWxNameTv).text.toString())
        // Tapping a bound row again unbinds it and sends the same openid.
        third.findViewById<View>(R.id.mBindWxVg).performClick()
        waitUntil { toasts().lastOrNull() == "微信解绑成功" }
        assertEquals(openid, server.requests("user/unbind").last()["openid"])
        assertEquals(View.VISIBLE, third.findViewById<View>(R.id.mWxNotBindTv).visibility)

        third.findViewById<View>(R.id.mBindWbVg).performClick()
        waitUntil { toasts().lastOrNull() == "微博绑定成功" }
        val bind = server.requests("user/bind").last()
        assertEquals(uid, bind["uid"])
        // The Weibo properties hold only a uid, yet the bind sends a nickname starting with "Weibo
        // ", so the nickname is filled in from another source during the bind.
        assertTrue(bind["nickname"]!!.startsWith("Weibo "))
        assertEquals(View.VISIBLE, third.findViewById<View>(R.id.mWbNameTv).visibility)
        third.findViewById<View>(R.id.mBindWbVg).performClick()
        waitUntil { toasts().lastOrNull() == "微博解绑成功" }
        assertEquals(uid, server.requests("user/unbind").last()["uid"])
    }

    // J45: a visitor is sent to log in; without the app nothing is bound
    @Test
    fun bindThirdRefusesVisitorAndMissingApp() {
        waitUntil { Account.user != null }
        // A visitor tapping the row gets a login prompt. started() reads the application-wide
        // record of started activities, which holds LoginDefaultActivity.
        tapMineRow(R.id.mBindThirdVg)
        assertEquals("请先进行登录", toasts().last())
        assertTrue(started().contains(LoginDefaultActivity::class.java.name))

        login()
        val third = Robolectric.buildActivity(BindThirdActivity::class.java).setup().get()
        val binds = server.requests("user/bind").size
        // No install call in this test, so WeChat counts as absent: a toast appears and no bind
        // request is added.
        third.findViewById<View>(R.id.mBindWxVg).performClick()
        idle()
        assertEquals("您尚未安装微信", toasts().last())
        assertEquals(binds, server.requests("user/bind").size)
    }
}
