/*
 * Drives the app's start-up under Robolectric: visitor registration and the start-up requests, the
 * privacy dialog on the splash screen, the guide pager, the countdown splash ad and the update
 * dialog on the main screen. Each test builds activities directly and feeds the intent one screen
 * started into the next buildActivity call, so the splash, guide and main chain is rebuilt by
 * hand. Timed steps move forward in one of two ways: idling the main looper for a fixed duration,
 * or polling with waitUntil. Requests are checked afterwards through the stub server's recorded
 * calls. Tests that start the splash screen again rely on choices made earlier in the same test
 * still being in effect.
 */
package com.talleto.app

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.GuideActivity
import com.talleto.app.page.MainActivity
import com.talleto.app.page.SplashActivity
import com.talleto.app.page.SplashAdActivity
import com.talleto.app.page.WebActivity
import com.talleto.app.page.home.SpecialSubjectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import java.time.Duration

class StartTest : AppTest() {
    /**
     * A getter runs on each access, so the value always comes from the application Robolectric is
     * running; the cast throws if that application is not a DeepTechApplication.
     */
    private val app get() = RuntimeEnvironment.getApplication() as DeepTechApplication

    /**
     * Moves the main looper's clock forward three seconds and runs every task that became due. The
     * splash tests expect the delayed navigation to have fired by then.
     */
    private fun afterSplashDelay() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    // J01
    @Test
    fun startRegistersVisitorAndGoesThroughSplashAndGuideToMainWithItsTokenSent() {
        // Start-up work needs no activity. The visitor account and the version-check result both
        // arrive asynchronously, so the test waits for both before asserting on them.
        waitUntil { Account.user != null && app.appUpdate.updateVersion.isNotEmpty() }
        assertEquals(1, Account.user!!.is_visitor)
        val token = Account.token!!
        assertTrue(server.requests("register").any { it["device_type"] == "2" })
        assertTrue(server.requests("address").isNotEmpty())
        assertTrue(server.requests("base").isNotEmpty())
        // last() picks the most recent version check, so the assertion holds even if the check ran
        // more than once.
        assertEquals("1.0.0", server.requests("version/check").last()["versionName"])

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The privacy dialog appears on first launch. Accepting it lets the splash delay lead on
        // to the next screen.
        ShadowDialog.getLatestDialog().click(R.id.mSureBtn)
        afterSplashDelay()
        val toGuide = shadowOf(splash).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, toGuide.component!!.className)
        assertTrue(splash.isFinishing)

        // Building from the started intent lets the guide see exactly the extras the splash put
        // in, as it would on a real launch.
        val guide = Robolectric.buildActivity(GuideActivity::class.java, toGuide).setup().get()
        guide.findViewById<View>(R.id.mSkipBtn).performClick()
        idle()
        val toMain = shadowOf(guide).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)

        // The count is taken before main is built. The wait below then only passes on an
        // unread-message request made after this point, not one left over from start-up.
        val unreadBefore = server.requests("message/unread").size
        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        val tabs = main.findViewById<TabLayout>(R.id.mMainTabVg)
        // Tab titles are read from each tab's custom view through R.id.tabName, not from the tab's
        // own text.
        assertEquals(listOf("新闻", "实时", "视频", "我的"),
                (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tabName).text.toString() })
        waitUntil { server.requests("message/unread").size > unreadBefore && server.requests("channel").isNotEmpty() }
        // The unread request must carry the visitor token captured after registration, so main
        // sends the stored session token.
        assertEquals(token, server.requests("message/unread").last()["token"])
    }

    // J01
    @Test
    fun backDuringTheSplashDelayOpensNothing() {
        // The controller is kept, not just the activity, so the lifecycle can be driven down to
        // destroy below.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        ShadowDialog.getLatestDialog().click(R.id.mSureBtn)
        // Back is pressed and the activity destroyed before the delay expires. The pending
        // navigation must not fire afterwards, so after three seconds nothing has been started.
        splash.get().onBackPressed()
        splash.pause().stop().destroy()
        afterSplashDelay()
        assertNull(shadowOf(splash.get()).nextStartedActivity)
        // the guide still comes on the next start
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        afterSplashDelay()
        // The back press did not record the guide as seen, so a fresh splash still leads to
        // GuideActivity.
        assertEquals(GuideActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    // J02
    @Test
    fun privacyDialogStaysUntilAcceptedAndDecliningLeavesTheApp() {
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Not cancelable, so back or a tap outside cannot dismiss it; the user has to choose.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.click(R.id.mReading)
        val web = shadowOf(first).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // The reading link opens WebActivity with a url extra ending in /agreement. The web screen
        // is then built from that intent.
        assertTrue(web.getStringExtra("url")!!.endsWith("/agreement"))
        Robolectric.buildActivity(WebActivity::class.java, web).setup()

        // Declining sends an ACTION_MAIN intent with CATEGORY_HOME and kills the process.
        // ShadowProcess only records the kill, so the test carries on in the same JVM.
        dialog.click(R.id.mLoginoutBtn)
        val home = shadowOf(first).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))

        // declined: the next start asks again; accepting continues and is remembered
        val second = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val again = ShadowDialog.getLatestDialog()
        // A different dialog instance on the next start shows that declining was not remembered.
        assertNotSame(dialog, again)
        assertTrue(again.isShowing)
        again.click(R.id.mSureBtn)
        // Accepting dismisses the dialog, and the delay then continues to the guide.
        assertFalse(again.isShowing)
        afterSplashDelay()
        assertEquals(GuideActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)

        // accepted, guide seen: no dialog, straight on to the splash-ad screen
        val third = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // assertSame with the earlier dialog shows that no new dialog was created on this third
        // start.
        assertSame(again, ShadowDialog.getLatestDialog())
        afterSplashDelay()
        // With privacy accepted and the guide already reached, the splash skips the guide and
        // opens SplashAdActivity.
        assertEquals(SplashAdActivity::class.java.name, shadowOf(third).nextStartedActivity.component!!.className)
    }

    // J03
    @Test
    fun guideHasThreePagesAndExperienceButtonOnTheLastOneOpensMain() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val pager = guide.findViewById<ViewPager>(R.id.mViewPager)
        val experience = guide.findViewById<View>(R.id.mExperienceBtn)
        assertEquals(3, pager.adapter!!.count)
        // The experience button is hidden on pages 0 and 1 and only becomes visible on the last
        // page, index 2.
        assertEquals(View.GONE, experience.visibility)
        // Passing false switches pages without animation, so the visibility can be checked
        // straight after.
        pager.setCurrentItem(1, false)
        assertEquals(View.GONE, experience.visibility)
        pager.setCurrentItem(2, false)
        assertEquals(View.VISIBLE, experience.visibility)
        experience.performClick()
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        assertTrue(guide.isFinishing)
    }

    // J04
    @Test
    fun splashAdCountsDownSkipsToMainAndTapFollowsItsRule() {
        // The ad screen is only built once app.screenAd.fileReady has been set asynchronously.
        waitUntil { app.screenAd.fileReady }
        val ad = Robolectric.buildActivity(SplashAdActivity::class.java).setup().get()
        val countDown = ad.findViewById<TextView>(R.id.mCountDownTv)
        // The countdown label starts at 跳过3 and counts down. The test waits for 跳过2 before tapping
        // the label, which skips straight to main.
        assertEquals("跳过3", countDown.text.toString())
        waitUntil { countDown.text.toString() == "跳过2" }
        countDown.performClick()
        idle()
        val plain = shadowOf(ad).nextStartedActivity
        assertEquals(MainActivity::class.java.name, plain.component!!.className)
        // A skip passes no rule extra; tapping the ad image below does.
        assertNull(plain.getSerializableExtra("rule"))

        val tapped = Robolectric.buildActivity(SplashAdActivity::class.java).setup().get()
        tapped.findViewById<View>(R.id.mAdIv).performClick()
        idle()
        val withRule = shadowOf(tapped).nextStartedActivity
        // The tapped ad passes its Rule as a serializable extra. The expected ruleType and value
        // are whatever the stub server's ad carries.
        val rule = withRule.getSerializableExtra("rule") as Rule
        assertEquals("6", rule.ruleType)
        assertEquals("4", rule.value)
        val main = Robolectric.buildActivity(MainActivity::class.java, withRule).setup().get()
        // Given that rule, MainActivity opens SpecialSubjectActivity itself while it is being set
        // up.
        assertEquals(SpecialSubjectActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    // J04
    @Test
    fun backDuringTheAdCountdownOpensNothing() {
        waitUntil { app.screenAd.fileReady }
        val ad = Robolectric.buildActivity(SplashAdActivity::class.java).setup()
        ad.get().onBackPressed()
        ad.pause().stop().destroy()
        // The wait uses wall-clock milliseconds. 3500 runs past the three-step countdown, so any
        // navigation the destroyed screen had queued has had time to fire.
        val left = System.currentTimeMillis()
        waitUntil { System.currentTimeMillis() - left > 3500 }
        assertNull(shadowOf(ad.get()).nextStartedActivity)
    }

    // J05
    @Test
    fun newerVersionShowsUpdateDialogWhoseButtonOpensTheDownloadPage() {
        // The test waits for the version check to yield an update URL, so MainActivity has an
        // update to offer when it starts.
        waitUntil { app.appUpdate.updateUrl != null }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Faster feeds and bug fixes.", dialog.findViewById<TextView>(R.id.mContentTv).text.toString())
        // A normal update is cancelable; its confirm button opens WebActivity, and its cancel
        // button closes the dialog.
        assertTrue(shadowOf(dialog).isCancelable)
        dialog.click(R.id.mSureBtn)
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // The download page URL is the stub server's base URL followed by page/download.
        assertEquals(server.baseUrl() + "page/download", web.getStringExtra("url"))
        dialog.click(R.id.mCancelBtn)
        assertFalse(dialog.isShowing)
    }

    // J05
    @Test
    fun forcedUpdateCannotBeCancelledAndNoUpdateShowsNothing() {
        waitUntil { app.appUpdate.updateUrl != null }
        val config = app.getSharedPreferences("config", Context.MODE_PRIVATE)
        // MainActivity reads AppUpdateFocus from the config preferences; commit() writes it
        // synchronously before main is built. With 2 the dialog is non-cancelable and has no
        // cancel button.
        config.edit().putInt("AppUpdateFocus", 2).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val forced = ShadowDialog.getLatestDialog()
        assertTrue(forced.isShowing)
        assertFalse(shadowOf(forced).isCancelable)
        assertTrue(forced.findViewById<View>(R.id.mCancelBtn) == null)
        // cancel() dismisses a dialog even when it is marked non-cancelable. Here that triggers
        // the dialog's cancel handling, which finishes main.
        forced.cancel()
        idle()
        assertTrue(main.isFinishing)

        // With 0 no update dialog appears; the latest dialog is still the forced one.
        config.edit().putInt("AppUpdateFocus", 0).commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertSame(forced, ShadowDialog.getLatestDialog())
    }
}
