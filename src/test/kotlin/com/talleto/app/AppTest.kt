package com.talleto.app

import android.os.Handler
import android.os.Looper
import com.talleto.app.factory.net.Network
import com.talleto.app.factory.persistence.Account
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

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
        val network = Network::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null)
        Network::class.java.getDeclaredField("retrofit").apply { isAccessible = true }.set(network,
                Network.getRetrofit().newBuilder().callbackExecutor { Handler(Looper.getMainLooper()).post(it) }.build())
    }

    @After
    fun forgetUser() {
        // Account is a process-wide object while the app's storage is new for every test: the next
        // start must not find this test's user.
        Account.user = null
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
