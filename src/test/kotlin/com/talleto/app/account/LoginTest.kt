/*
 * Covers the login hub, captcha and password login on the mobile login screen, and WeChat and
 * Weibo sign-in. Successful paths leave Account holding a non-visitor user. Refused attempts show
 * a toast and leave the visitor in place. started() drains Robolectric's application-level record
 * of started activities, so each call only sees what was started since the previous drain.
 * mobileLoginPage builds the mobile login screen, moves its pager and returns the captcha or
 * password fragment. The tests act on that fragment and check toasts, the recorded register and
 * code requests, and Account.
 */
package com.talleto.app.account

import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.talleto.app.AppTest
import com.talleto.app.R
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.WebActivity
import com.talleto.app.page.account.LoginCaptchaFragment
import com.talleto.app.page.account.LoginDefaultActivity
import com.talleto.app.page.account.LoginMobileActivity
import com.talleto.app.page.account.LoginPasswordFragment
import com.talleto.app.page.tag.FirstTagActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration
import kotlin.random.Random

/** Class names of the activities started so far and not yet looked at (drains the record). */
fun started(): List<String> = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        .mapNotNull { it.component?.className }.toList()

class LoginTest : AppTest() {

    // The third-party buttons' visibility is settled while the hub is set up, so the tests call
    // install before building it.
    private fun hub() = Robolectric.buildActivity(LoginDefaultActivity::class.java).setup().get()

    private fun mobileLoginPage(page: Int): Fragment {
        val activity = Robolectric.buildActivity(LoginMobileActivity::class.java).setup().get()
        // Page 0 holds the captcha form and page 1 the password form. idle lets the pager attach
        // the page before the fragment is looked up.
        activity.findViewById<ViewPager>(R.id.mContentVp).currentItem = page
        idle()
        val type = if (page == 0) LoginCaptchaFragment::class.java else LoginPasswordFragment::class.java
        // The fragment is found by type among all attached fragments, since the pager can keep
        // both pages attached.
        return activity.supportFragmentManager.fragments.first { type.isInstance(it) }
    }

    // J32
    @Test
    fun hubWantsPrivacyTickThenOpensAgreementAndMobileLogin() {
        val hub = hub()
        // With neither app installed, both third-party login buttons are hidden.
        assertEquals(View.GONE, hub.findViewById<View>(R.id.mWechatLoginBtn).visibility)
        assertEquals(View.GONE, hub.findViewById<View>(R.id.mWeiboLogin).visibility)

        hub.findViewById<View>(R.id.mMobileLoginBtn).performClick()
        idle()
        // Without the privacy tick, mobile login is refused with a toast and nothing is started.
        assertEquals("请阅读并勾选页面协议", toasts().last())
        assertNull(shadowOf(hub).nextStartedActivity)

        hub.findViewById<View>(R.id.mUserContract).performClick()
        idle()
        assertEquals(WebActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)

        // performClick toggles the CheckBox to ticked, which unlocks the mobile login button.
        hub.findViewById<CheckBox>(R.id.mCheckPrivacyAgreement).performClick()
        hub.findViewById<View>(R.id.mMobileLoginBtn).performClick()
        idle()
        assertEquals(LoginMobileActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)
        assertTrue(hub.isFinishing)
    }

    // J33
    @Test
    fun captchaLoginRegistersMobileAndOpensFirstTag() {
        waitUntil { Account.user != null }
        val mobile = newMobile()
        val page = mobileLoginPage(0)
        page.text(R.id.mMobileTv, mobile)
        page.click(R.id.mCaptchaBtn)
        val captchaBtn = page.view!!.findViewById<TextView>(R.id.mCaptchaBtn)
        // Tapping the captcha button immediately turns it into a disabled 60-second countdown,
        // before the request's toast arrives.
        assertEquals("60s", captchaBtn.text.toString())
        assertFalse(captchaBtn.isEnabled)
        waitUntil { toasts().lastOrNull() == "验证码已发送" }
        assertEquals(mobile, server.requests("code").last()["mobile"])

        page.text(R.id.mCaptchaTv, StubServer.lastCaptcha(mobile)!!)
        page.click(R.id.mLoginBtn)
        // Captcha login goes through the register endpoint with the code, and the new mobile
        // becomes a non-visitor user.
        waitUntil { Account.user?.mobile == mobile }
        assertEquals(0, Account.user!!.is_visitor)
        assertEquals(StubServer.lastCaptcha(mobile), server.requests("register").last()["code"])
        assertEquals("登录成功", toasts().last())
        assertTrue(page.requireActivity().isFinishing)
        // started() drains the record, so FirstTagActivity must have been started by this login.
        assertTrue(started().contains(FirstTagActivity::class.java.name))
    }

    // J33: bad mobile, a login before any captcha request, a wrong captcha
    @Test
    fun captchaLoginRefusesBadMobileUnrequestedAndWrongCaptcha() {
        waitUntil { Account.user != null }
        val page = mobileLoginPage(0)
        // This eleven-digit number fails the format check. The captcha button stays enabled and
        // login stays disabled.
        page.text(R.id.mMobileTv, "12812345678")
        page.click(R.id.mCaptchaBtn)
        assertEquals("手机号格式不正确", toasts().last())
        assertTrue(page.view!!.findViewById<View>(R.id.mCaptchaBtn).isEnabled)
        assertFalse(page.view!!.findViewById<View>(R.id.mLoginBtn).isEnabled)

        val mobile = newMobile()
        page.text(R.id.mMobileTv, mobile)
        // A code entered before any captcha was requested is refused on the device.
        page.text(R.id.mCaptchaTv, "000000")
        page.click(R.id.mLoginBtn)
        assertEquals("请先获取验证码", toasts().last())

        page.click(R.id.mCaptchaBtn)
        waitUntil { toasts().lastOrNull() == "验证码已发送" }
        // Chooses a code that cannot match the one sent: 000001 if the real code is 000000,
        // otherwise 000000.
        val wrong = if (StubServer.lastCaptcha(mobile) == "000000") "000001" else "000000"
        page.text(R.id.mCaptchaTv, wrong)
        page.click(R.id.mLoginBtn)
        waitUntil { toasts().lastOrNull() == "wrong captcha" }
        // The refused login leaves the start-up visitor in place.
        assertEquals(1, Account.user!!.is_visitor)
    }

    // J34
    @Test
    fun passwordLoginLogsInAndRefusesWrongPassword() {
        waitUntil { Account.user != null }
        val mobile = newMobile()
        val page = mobileLoginPage(1)
        page.text(R.id.mMobileTv, mobile)
        page.text(R.id.mPasswordTv, "secret123")
        // An unknown mobile with a password is sent to register with that password and becomes the
        // logged-in user.
        page.click(R.id.mLoginBtn)
        waitUntil { Account.user?.mobile == mobile }
        assertEquals("secret123", server.requests("register").last()["password"])
        assertEquals("登录成功", toasts().last())
        assertTrue(started().contains(FirstTagActivity::class.java.name))

        // A fresh password page then tries the same mobile with a wrong password; the server
        // refuses and the screen stays open.
        val again = mobileLoginPage(1)
        again.text(R.id.mMobileTv, mobile)
        again.text(R.id.mPasswordTv, "wrongpass")
        again.click(R.id.mLoginBtn)
        waitUntil { toasts().lastOrNull() == "wrong mobile or password" }
        assertFalse(again.requireActivity().isFinishing)
    }

    // J34: the form rules are checked before anything is sent
    @Test
    fun passwordLoginRefusesBadMobileAndPasswordLength() {
        waitUntil { Account.user != null }
        val page = mobileLoginPage(1)
        assertFalse(page.view!!.findViewById<View>(R.id.mLoginBtn).isEnabled)
        val sent = server.requests("register").size
        // Ten digits fail the mobile check. Then 5 and 21 characters fall on either side of the 6
        // to 20 password rule. None of these attempts adds a register request.
        page.text(R.id.mMobileTv, "1381234567")
        page.text(R.id.mPasswordTv, "secret123")
        page.click(R.id.mLoginBtn)
        assertEquals("手机号格式不正确", toasts().last())
        page.text(R.id.mMobileTv, newMobile())
        page.text(R.id.mPasswordTv, "12345")
        page.click(R.id.mLoginBtn)
        assertEquals("密码须为6～20位", toasts().last())
        page.text(R.id.mPasswordTv, "a".repeat(21))
        page.click(R.id.mLoginBtn)
        assertEquals("密码须为6～20位", toasts().last())
        assertEquals(sent, server.requests("register").size)
    }

    // J35
    @Test
    fun wechatLoginRegistersOpenidAndOpensFirstTag() {
        waitUntil { Account.user != null }
        install("com.tencent.mm")
        val openid = "wx" + Random.nextInt(1_000_000)
        // The property gives the WeChat sign-in result; the nickname sent to register comes from
        // its name field.
        System.setProperty("umeng.signin.WEIXIN", "openid=$openid;name=Nick;iconurl=http://x/a.png")
        val hub = hub()
        val button = hub.findViewById<View>(R.id.mWechatLoginBtn)
        assertEquals(View.VISIBLE, button.visibility)
        hub.findViewById<CheckBox>(R.id.mCheckPrivacyAgreement).performClick()
        button.performClick()
        waitUntil { Account.user?.wechat == openid }
        val sent = server.requests("register").last()
        assertEquals("Nick", sent["nickname"])
        assertEquals(0, Account.user!!.is_visitor)
        assertEquals("登录成功", toasts().last())
        // One more second of looper time lets the hub finish and start FirstTagActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(hub.isFinishing)
        assertTrue(started().contains(FirstTagActivity::class.java.name))
    }

    // J35: a failed or unticked WeChat sign-in logs nobody in
    @Test
    fun wechatLoginNeedsTickAndReportsFailedSignIn() {
        waitUntil { Account.user != null }
        install("com.tencent.mm")
        val hub = hub()
        // The first tap is refused for lack of the tick. The ticked tap fails sign-in with the
        // WeChat auth error string, and the visitor stays.
        hub.findViewById<View>(R.id.mWechatLoginBtn).performClick()
        idle()
        assertEquals("请阅读并勾选页面协议", toasts().last())
        hub.findViewById<CheckBox>(R.id.mCheckPrivacyAgreement).performClick()
        hub.findViewById<View>(R.id.mWechatLoginBtn).performClick()
        idle()
        assertEquals(hub.getString(R.string.prompt_error_auth_wechat_fail), toasts().last())
        assertEquals(1, Account.user!!.is_visitor)
    }

    // J36
    @Test
    fun weiboLoginFetchesProfileThenRegistersUid() {
        waitUntil { Account.user != null }
        install("com.sina.weibo")
        val uid = "wb" + Random.nextInt(1_000_000)
        // Only a uid is supplied. The nickname and avatar sent to register come from a profile
        // fetched after sign-in, which is why they have the "Weibo " prefix and the /img/weibo-
        // path.
        System.setProperty("umeng.signin.SINA", "uid=$uid")
        val hub = hub()
        val button = hub.findViewById<View>(R.id.mWeiboLogin)
        assertEquals(View.VISIBLE, button.visibility)
        hub.findViewById<CheckBox>(R.id.mCheckPrivacyAgreement).performClick()
        button.performClick()
        waitUntil { Account.user?.weibo == uid }
        val sent = server.requests("register").last()
        assertTrue(sent["nickname"]!!.startsWith("Weibo "))
        assertTrue(sent["avatar"]!!.contains("/img/weibo-"))
        assertEquals(0, Account.user!!.is_visitor)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(started().contains(FirstTagActivity::class.java.name))
    }
}
