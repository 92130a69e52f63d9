/*
 * Covers the settings screen and push messages: cache size and clearing, the policy, FAQ, feedback
 * and about entries, the push client id reaching the server, notifications opening content by
 * type, and the push switch. push() feeds a JSON payload through PushManager.deliverMessage. The
 * tests then read the shadow NotificationManager and send a notification's content intent to see
 * which activity starts. open() clicks a settings row and pops the one intent it started, so each
 * entry is checked on its own.
 */
package com.talleto.app.personal

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.igexin.sdk.PushManager
import com.talleto.app.AppTest
import com.talleto.app.DeepTechApplication
import com.talleto.app.R
import com.talleto.app.common.service.GeTuiPushService
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.WebActivity
import com.talleto.app.page.account.LoginDefaultActivity
import com.talleto.app.page.article.ArticleDetailActivity
import com.talleto.app.page.article.QuickNewsDetailActivity
import com.talleto.app.page.base.CommonFragmentActivity
import com.talleto.app.page.message.MessageActivity
import com.talleto.app.page.settings.FaqDetailActivity
import com.talleto.app.page.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class SettingsPushTest : AppTest() {

    /**
     * Read again on every access, so it always follows the application Robolectric currently
     * holds.
     */
    private val app: DeepTechApplication get() = RuntimeEnvironment.getApplication() as DeepTechApplication
    /**
     * Shadow of the system notification service, used to list posted notifications and to fetch
     * one by id.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun push(type: Int, id: String, title: String = "New article") {
        // The fields are pasted into the JSON unescaped, so titles must not contain quotes or
        // backslashes; type picks the page a tap opens and id picks the item.
        val payload = """{"title":"$title","content":"Open models","type":$type,"id":"$id","oid":"0"}"""
        // deliverMessage must accept the payload; idle then lets the notification be posted.
        assertTrue(PushManager.getInstance().deliverMessage(app, payload.toByteArray()))
        idle()
    }

    private fun open(settings: SettingsActivity, rowId: Int): Intent {
        settings.findViewById<View>(rowId).performClick()
        idle()
        return settings.nextStarted()!!
    }

    // J48
    @Test
    fun settingsShowAndClearCacheAndOpenPolicyFaqFeedbackAndAbout() {
        waitUntil { Account.user != null }
        // 3 MB in the internal cache plus 2 MB in the external one gives at least 5 MB in total.
        val junk = File(app.cacheDir, "junk.bin").apply { writeBytes(ByteArray(3 * 1024 * 1024)) }
        // the external cache counts as well
        val externalJunk = File(app.externalCacheDir, "junk.bin").apply { writeBytes(ByteArray(2 * 1024 * 1024)) }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val size = settings.findViewById<TextView>(R.id.mCacheSizeTv)
        waitUntil { size.text.endsWith("MB") }
        // The size reads like "5.0MB" with no space; dropping the suffix and parsing the rest must
        // give at least 5.0.
        assertTrue(size.text.removeSuffix("MB").toString().toDouble() >= 5.0)
        settings.findViewById<View>(R.id.mClearCacheVg).performClick()
        // Clearing empties both caches, so the size shows 0B and both files are gone.
        waitUntil { size.text.toString() == "0B" }
        assertEquals("缓存已清理", lastToast())
        assertFalse(junk.exists())
        assertFalse(externalJunk.exists())

        val policy = open(settings, R.id.mPrivacyAgreementVg)
        assertEquals(WebActivity::class.java.name, policy.component!!.className)
        assertTrue(policy.getStringExtra("url")!!.endsWith("/agreement"))

        // 常见问题: the list from `help`, a tap opens the answer
        val faq = Robolectric.buildActivity(CommonFragmentActivity::class.java, open(settings, R.id.mFaqVg)).setup().get()
        val list = faq.findViewById<RecyclerView>(R.id.mListRv)
        // Waits until the first row is bound, which clickItem needs.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.clickItem(0)
        val detail = Robolectric.buildActivity(FaqDetailActivity::class.java, faq.nextStarted()).setup().get()
        assertEquals("How do I log in?", detail.findViewById<TextView>(R.id.mTitleTv).text.toString())

        // 意见反馈: the button does nothing until there is text
        val advice = Robolectric.buildActivity(CommonFragmentActivity::class.java, open(settings, R.id.mAdviceVg)).setup().get()
        val commit = advice.findViewById<View>(R.id.mCommitBtn)
        // The first tap, with the field empty, must send nothing; the request list checked below
        // holds only the later text.
        commit.performClick()
        idle()
        advice.findViewById<EditText>(R.id.mAdviceEt).setText("Dark mode please")
        commit.performClick()
        waitUntil { advice.isFinishing }
        assertEquals("感谢您的反馈，我们将尽快处理", lastToast())
        assertEquals(listOf("Dark mode please"),
                server.requests("feedback").filter { it["token"] == Account.token }.map { it["content"] })

        val about = Robolectric.buildActivity(CommonFragmentActivity::class.java, open(settings, R.id.mAboutUsVg)).setup().get()
        assertEquals("v1.0.0", about.findViewById<TextView>(R.id.mVersionTv).text.toString())
    }

    // J06
    @Test
    fun pushClientIdReachesServerAndTappedNotificationsOpenContentByType() {
        login()
        // After login, the account's push client id equals the value saved under client_id in
        // these preferences.
        val cid = Account.cId!!
        assertEquals(cid, app.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE).getString("client_id", null))
        // a later start with the stored session binds the client id through user/getui
        Account.user = null
        app.onCreate()
        waitUntil { server.requests("user/getui").any { it["token"] == Account.token && it["cid"] == cid } }
        waitUntil { Account.user != null }

        // Type 3 opens an article, type 5 a quick news item and type 1 the message list; only the
        // first two carry the id.
        for ((type, id, page) in listOf(Triple(3, "12", ArticleDetailActivity::class.java),
                Triple(5, "6", QuickNewsDetailActivity::class.java),
                Triple(1, "0", MessageActivity::class.java))) {
            push(type, id, "Push $type")
            // Each push is read back as notification id 0, and its title, "Push" plus the type,
            // shows that it is the newest one.
            val shown = notifications.getNotification(0)!!
            assertEquals("Push $type", shadowOf(shown).contentTitle.toString())
            // Sending the content intent acts as a tap; the activity it starts is read from the
            // application's shadow.
            shown.contentIntent.send()
            idle()
            val started = shadowOf(app).nextStartedActivity!!
            assertEquals(page.name, started.component!!.className)
            if (type != 1) assertEquals(id, started.getStringExtra("KEY_NEWS_ID"))
        }
        // the system restarts the sticky push service with no intent
        val service: Service = Robolectric.buildService(GeTuiPushService::class.java).create().get()
        // A call with a null intent, flags 0 and start id 2 must return without throwing.
        service.onStartCommand(null, 0, 2)
    }

    // J06 J48
    @Test
    fun pushSwitchOffStopsNotificationsAndOnBringsThemBack() {
        waitUntil { Account.user != null }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val switch = settings.findViewById<CompoundButton>(R.id.mSwitchBtn)
        // Push is on by default.
        assertTrue(switch.isChecked)
        // Turning push off shows the description line, and the next push posts nothing.
        switch.performClick()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.mPushDescTv).visibility)
        push(3, "12")
        assertTrue(notifications.allNotifications.isEmpty())

        switch.performClick()
        push(3, "12")
        // Turned back on, the same push posts exactly one notification and the description is no
        // longer visible.
        assertEquals(1, notifications.allNotifications.size)
        assertNotEquals(View.VISIBLE, settings.findViewById<View>(R.id.mPushDescTv).visibility)
        // a visitor who taps a message push is sent to log in
        push(1, "0")
        notifications.getNotification(0)!!.contentIntent.send()
        idle()
        assertEquals(LoginDefaultActivity::class.java.name, shadowOf(app).nextStartedActivity!!.component!!.className)
    }
}
