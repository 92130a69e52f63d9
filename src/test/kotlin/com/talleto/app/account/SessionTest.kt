/*
 * Checks how sessions end: logout from settings, the visitor view of settings, and recovery from a
 * token the server no longer accepts. tapMineRow is shared with the other account tests; it opens
 * main through openMain, selects the fourth tab and taps one row. After logout or an expired token
 * the account falls back to a visitor with a different id or token. The tests confirm this through
 * Account and the stub server's recorded requests.
 */
package com.talleto.app.account

import android.app.Activity
import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.talleto.app.AppTest
import com.talleto.app.R
import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.MainActivity
import com.talleto.app.pages.openMain
import com.talleto.app.page.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Opens 我的 in MainActivity and taps the row [rowId]; returns the main activity. */
fun AppTest.tapMineRow(rowId: Int): MainActivity {
    val main = openMain()
    // Tab index 3 is the last of the four main tabs, 我的.
    main.findViewById<TabLayout>(R.id.mMainTabVg).getTabAt(3)!!.select()
    idle()
    main.findViewById<View>(rowId).performClick()
    idle()
    return main
}

class SessionTest : AppTest() {

    // J37
    @Test
    fun logoutFromSettingsReturnsToVisitorAndFirstTab() {
        login()
        val userId = Account.userId
        val main = tapMineRow(R.id.mSettingsVg)
        // Settings is started for a result with request code 233. The test later replays that
        // result into main by hand.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(233, started.requestCode)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, started.intent).setup().get()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.mLogoutLayout).visibility)

        settings.findViewById<View>(R.id.mLogoutBtn).performClick()
        waitUntil { Account.isVisitor }
        // Logout replaces the user with a new visitor, whose id differs from the logged-in one.
        assertNotEquals(userId, Account.userId)
        assertTrue(settings.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)

        // Delivering RESULT_OK to main moves its content pager back to the first page.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals(0, main.findViewById<ViewPager>(R.id.mMainContentVp).currentItem)
    }

    // J37: a visitor gets no logout row
    @Test
    fun settingsHidesLogoutForVisitor() {
        waitUntil { Account.user != null }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.mLogoutLayout).visibility)
    }

    // J38
    @Test
    fun expiredTokenShowsReloginOnceAndFallsBackToVisitor() {
        login()
        val app = RuntimeEnvironment.getApplication()
        // The app restarts with a token the server no longer knows (stored session, user not cached).
        app.getSharedPreferences(Account::class.java.name, Context.MODE_PRIVATE).edit()
                .putString("KEY_TOKEN", "expired-token").commit()
        Account.load(app)
        Account.user = null
        val before = toasts().count { it == "请重新登录" }
        // Both calls fail with the expired token, yet the relogin toast is counted only once and a
        // visitor session replaces the stale one.
        AccountHelper.getUser()
        AccountHelper.getUser()
        waitUntil { server.requests("user/info").count { it["token"] == "expired-token" } == 2 }
        // The short sleep gives a second failure time to add its own toast before the count is
        // taken.
        Thread.sleep(300)
        waitUntil { Account.isVisitor && Account.token != "expired-token" }
        assertEquals(1, toasts().count { it == "请重新登录" } - before)
        assertEquals(1, Account.user!!.is_visitor)
    }
}
