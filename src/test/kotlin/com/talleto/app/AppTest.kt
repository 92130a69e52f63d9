package com.talleto.app

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talleto.app.factory.data.DataSource
import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.model.api.account.LoginModel
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.net.Network
import com.talleto.app.factory.persistence.Account
import com.talleto.app.utils.AppUtil
import com.talleto.app.utils.DeviceUtils
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import kotlin.random.Random

/**
 * Base of the job tests: the app runs under Robolectric against the backend stand-in, which is
 * started once on a free loopback port; the settings point the app's network layer at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Each Robolectric sandbox (one per test configuration) loads its own copy of this
            // class and so starts its own stand-in; the settings follow the sandbox that runs.
            if (!::server.isInitialized) server = StubServer.start(0)
            System.setProperty("API_URL", server.baseUrl())
            System.setProperty("WB_API_URL", server.weiboBaseUrl())
            System.setProperty("QINIU_UP_HOST", server.qiniuUpHost())
        }
    }

    @Before
    fun answersOnMainThread() {
        // On a device Retrofit hands its answers to the main thread; on the JVM (not Dalvik) it does
        // not, so the app's Retrofit gets that executor.
        backend(server.baseUrl())
    }

    /**
     * Points the app's calls at [url]; at [NO_NETWORK], a closed loopback port, they fail as with no
     * network until the test ends.
     */
    fun backend(url: String) {
        val network = Network::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null)
        Network::class.java.getDeclaredField("retrofit").apply { isAccessible = true }.set(network,
                Network.getRetrofit().newBuilder().baseUrl(url).callbackExecutor { Handler(Looper.getMainLooper()).post(it) }.build())
    }

    @After
    fun forgetUser() {
        // An answer that lands after the test would run in the next test's setup, where the app's
        // crash handler ends the whole run.
        settle()
        // The next test's app starts on the stand-in even when this one took the network away.
        backend(server.baseUrl())
        // Account is a process-wide object while the app's storage is new for every test: the next
        // start must not find this test's user.
        Account.user = null
        System.clearProperty("umeng.signin.WEIXIN")
        System.clearProperty("umeng.signin.SINA")
        // FileProvider keeps each authority's roots for the process, here the last test's storage.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    val NO_NETWORK = "http://127.0.0.1:1/"

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits until the app's calls to the stand-in have answered and their callbacks have run. */
    fun settle() {
        val dispatcher = (Network.getRetrofit().callFactory() as OkHttpClient).dispatcher()
        do {
            waitUntil { dispatcher.runningCallsCount() == 0 }
            // An Rx answer is handed to the main thread just after its call has ended.
            Thread.sleep(50)
            idle()
        } while (dispatcher.runningCallsCount() > 0)
    }

    fun newMobile(): String = "139" + (10_000_000 + Random.nextInt(89_999_999))

    /** Logs a (by default new) mobile user in through the app's own AccountHelper (captcha request, then login). */
    fun login(mobile: String = newMobile()): String {
        waitUntil { Account.user != null }
        val app = RuntimeEnvironment.getApplication()
        val ignore = object : DataSource.Callback<Any> {
            override fun onDataLoaded(t: Any?) {}
            override fun onDataNotAvailable(errMsg: String) {}
        }
        val earlier = StubServer.lastCaptcha(mobile)
        @Suppress("UNCHECKED_CAST")
        AccountHelper.requestOneTimePassword(mobile, ignore as DataSource.Callback<String>)
        waitUntil { StubServer.lastCaptcha(mobile).let { it != null && it != earlier } }
        val model = LoginModel(mobile, DeviceUtils.getUniqueId(app), AppUtil.versionName(app), Account.cId)
        model.code = StubServer.lastCaptcha(mobile)
        @Suppress("UNCHECKED_CAST")
        AccountHelper.loginWithMobile(model, ignore as DataSource.Callback<User>)
        waitUntil { Account.user?.mobile == mobile }
        return mobile
    }

    /** The text of the app's last toast (its own layout with a TextView msg). */
    fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.msg)?.text?.toString()

    /** Texts of the toasts shown so far (the app's toasts carry their text in R.id.msg). */
    fun toasts(): List<String> = shadowOf(RuntimeEnvironment.getApplication()).shownToasts
            .mapNotNull { it.view?.findViewById<TextView>(R.id.msg)?.text?.toString() }

    /** Makes the package manager report [pkgs] as installed, as ShareUtil checks for WeChat and Weibo. */
    fun install(vararg pkgs: String) {
        for (pkg in pkgs) shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = pkg })
    }

    fun clipboard(): String? = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .primaryClip?.getItemAt(0)?.text?.toString()

    fun Fragment.text(id: Int, value: String) = view!!.findViewById<EditText>(id).setText(value)

    fun Fragment.click(id: Int) {
        view!!.findViewById<View>(id).performClick()
        idle()
    }

    fun Dialog.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /** Runs the main looper until [done] holds, while the stand-in answers on its own threads. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }
}
