package com.talleto.app.pages

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talleto.app.AppTest
import com.talleto.app.R
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.MainActivity
import com.talleto.app.page.account.LoginDefaultActivity
import com.talleto.app.page.home.MainHomeFragment
import com.talleto.app.page.article.ArticleDetailActivity
import com.talleto.app.page.author.AuthorDetailActivity
import com.talleto.app.page.home.SpecialSubjectActivity
import com.talleto.app.page.tag.TagDetailActivity
import com.talleto.app.page.vip.SpecialColumnActivity
import com.talleto.app.personal.fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.time.Duration

/** The row at [pos], scrolled into view (the clock moves on so the next frame lays it out). */
fun RecyclerView.row(pos: Int): View {
    scrollToPosition(pos)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    return findViewHolderForAdapterPosition(pos)!!.itemView
}

/**
 * Starts the screen with [start] (e.g. buildActivity(..).setup()) and lets its first frames (view
 * pager pages, their fragments) come before the stand-in's answers, as on a device, where the
 * first layout comes long before the network: the stand-in holds its answers meanwhile.
 */
fun <A : Activity> AppTest.open(start: () -> ActivityController<A>): A =
        answersHeld { start().get().also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } }

/** Runs [steps] while the stand-in holds its answers; they come once the steps are done. */
fun <T> answersHeld(steps: () -> T): T =
        synchronized(StubServer::class.java.getDeclaredField("backend").apply { isAccessible = true }.get(AppTest.server), steps)

/**
 * Starts the main screen and waits for the news tab's channels, so that leaving that tab cannot
 * take the view their answer fills.
 */
fun AppTest.openMain(): MainActivity {
    val main = open { Robolectric.buildActivity(MainActivity::class.java).setup() }
    val home = main.fragment<MainHomeFragment>()
    waitUntil { (home.view!!.findViewById<ViewPager>(R.id.mContentVp).adapter?.count ?: 0) > 0 }
    return main
}

/** Items in the list's BaseQuickAdapter (not counting an empty view or the load-more row). */
fun RecyclerView.dataCount(): Int = (adapter as BaseQuickAdapter<*, *>).data.size

/** Scrolls to the last row (the load-more row), which binding asks for the next page. */
fun RecyclerView.scrollToEnd() {
    scrollToPosition(adapter!!.itemCount - 1)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}

/** The activity the application context (e.g. Application.showLoginPage) started last. */
fun appStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

class DetailPagesTest : AppTest() {
    private fun list(a: Activity, id: Int = R.id.mListRv) = a.findViewById<RecyclerView>(id)

    // J26
    @Test
    fun authorPageShowsDetailArticlesIntroAndFollows() {
        login("13900002601")
        val intent = Intent(RuntimeEnvironment.getApplication(), AuthorDetailActivity::class.java)
                .putExtra(AuthorDetailActivity.KEY_AUTHOR_ID, "1").putExtra(AuthorDetailActivity.KEY_AUTHOR_TYPE, "1")
        val a = open { Robolectric.buildActivity(AuthorDetailActivity::class.java, intent).setup() }
        waitUntil { a.text(R.id.mAuthorNameTv) == "Ada Park" }
        assertEquals("Writes about machine learning", a.text(R.id.mAuthorTitleTv2))
        assertEquals("订阅", a.text(R.id.mFocusBtn))
        // 发表: the author's articles; a tap opens the article
        val rv = list(a)
        waitUntil { rv.dataCount() > 0 }
        val first = rv.row(0)
        val title = first.findViewById<TextView>(R.id.mTitleTv).text.toString()
        assertTrue(title.isNotEmpty())
        first.performClick()
        val article = shadowOf(a).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, article.component!!.className)
        // load more asks for the page after the last article shown
        rv.scrollToEnd()
        waitUntil { server.requests("author/article").any { it["lid"] != null && it["lid"] != "0" } }
        // 简介
        waitUntil { a.findViewById<TextView>(R.id.mAuthorDescTv)?.text?.toString() == "Ada has covered AI research labs for eight years." }
        // follow, synced on both buttons, then unfollow
        a.findViewById<View>(R.id.mFocusBtn).performClick()
        waitUntil { server.requests("follow").lastOrNull()?.let { it["id"] == "1" && it["type"] == "1" && it["stype"] == "1" } == true }
        waitUntil { a.text(R.id.mFocusBtn2) == "已订阅" }
        // the buttons change before the answer: a user taps again once it is in
        settle()
        a.findViewById<View>(R.id.mFocusBtn2).performClick()
        waitUntil { server.requests("follow").last()["stype"] == "2" }
        waitUntil { a.text(R.id.mFocusBtn) == "订阅" }
        a.onBackPressed()
        assertEquals(200, shadowOf(a).resultCode)
    }

    // J26
    @Test
    fun authorPageTurnedBeforeItsDetailArrivesShowsTheIntro() {
        waitUntil { Account.user != null }
        val intent = Intent(RuntimeEnvironment.getApplication(), AuthorDetailActivity::class.java)
                .putExtra(AuthorDetailActivity.KEY_AUTHOR_ID, "1").putExtra(AuthorDetailActivity.KEY_AUTHOR_TYPE, "1")
        // the page is turned (recreated) before the stand-in answers
        val a = open { Robolectric.buildActivity(AuthorDetailActivity::class.java, intent).setup().recreate() }
        waitUntil { a.findViewById<TextView>(R.id.mAuthorDescTv)?.text?.toString() == "Ada has covered AI research labs for eight years." }
        assertEquals("Ada Park", a.text(R.id.mAuthorNameTv))
    }

    // J26 J27 J28
    @Test
    fun visitorFollowingOnDetailPagesIsSentToLoginAndNothingIsSent() {
        waitUntil { Account.user != null }
        val app = RuntimeEnvironment.getApplication()
        val before = server.requests("follow").size
        val author = open { Robolectric.buildActivity(AuthorDetailActivity::class.java,
                Intent(app, AuthorDetailActivity::class.java).putExtra(AuthorDetailActivity.KEY_AUTHOR_ID, "2")
                        .putExtra(AuthorDetailActivity.KEY_AUTHOR_TYPE, "1")).setup() }
        val tag = open { Robolectric.buildActivity(TagDetailActivity::class.java,
                Intent(app, TagDetailActivity::class.java).putExtra(TagDetailActivity.KEY_COLUMN_ID, "2")).setup() }
        val column = open { Robolectric.buildActivity(SpecialColumnActivity::class.java,
                Intent(app, SpecialColumnActivity::class.java).putExtra(SpecialColumnActivity.KEY_COLUMN_ID, "2")).setup() }
        waitUntil { author.text(R.id.mAuthorNameTv) == "Ben Okafor" && tag.text(R.id.mTagNameTv) == "#Batteries#" }
        for ((page, button) in listOf(author to R.id.mFocusBtn, tag to R.id.mFocusBtn, column to R.id.mSubscriptionBtn)) {
            page.findViewById<View>(button).performClick()
            idle()
            assertEquals(LoginDefaultActivity::class.java.name, appStarted()!!.component!!.className)
            assertEquals("订阅", page.text(button))
        }
        assertEquals(before, server.requests("follow").size)
    }

    // J27
    @Test
    fun tagPageShowsDetailAndArticlesAndFollows() {
        login("13900002701")
        val intent = Intent(RuntimeEnvironment.getApplication(), TagDetailActivity::class.java)
                .putExtra(TagDetailActivity.KEY_COLUMN_ID, "1")
        val a = open { Robolectric.buildActivity(TagDetailActivity::class.java, intent).setup() }
        waitUntil { a.text(R.id.mTagNameTv) == "#Large models#" }
        assertTrue(a.text(R.id.mDescTv).endsWith("篇"))
        val rv = list(a)
        waitUntil { rv.dataCount() > 0 }
        rv.row(0).performClick()
        assertEquals(ArticleDetailActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<View>(R.id.mFocusBtn2).performClick()
        waitUntil { server.requests("follow").lastOrNull()?.let { it["id"] == "1" && it["type"] == "3" && it["stype"] == "1" } == true }
        waitUntil { a.text(R.id.mFocusBtn) == "已订阅" }
        // a fresh page reads the follow back from the stand-in
        val again = open { Robolectric.buildActivity(TagDetailActivity::class.java, intent).setup() }
        waitUntil { again.text(R.id.mFocusBtn) == "已订阅" }
        again.findViewById<View>(R.id.mFocusBtn).performClick()
        waitUntil { server.requests("follow").last()["stype"] == "2" }
        waitUntil { again.text(R.id.mFocusBtn2) == "订阅" }
    }

    // J28
    @Test
    fun specialColumnShowsDetailAndArticlesAndSubscribes() {
        login("13900002801")
        val intent = Intent(RuntimeEnvironment.getApplication(), SpecialColumnActivity::class.java)
                .putExtra(SpecialColumnActivity.KEY_COLUMN_ID, "1")
        val a = open { Robolectric.buildActivity(SpecialColumnActivity::class.java, intent).setup() }
        waitUntil { a.text(R.id.mNameTv) == "Frontier Notes" }
        assertTrue(a.text(R.id.mCountTv).endsWith("篇"))
        val rv = list(a)
        waitUntil { rv.dataCount() > 0 }
        rv.row(0).performClick()
        val article = shadowOf(a).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, article.component!!.className)
        a.findViewById<View>(R.id.mSubscriptionBtn).performClick()
        waitUntil { server.requests("follow").lastOrNull()?.let { it["id"] == "1" && it["type"] == "4" && it["stype"] == "1" } == true }
        waitUntil { a.text(R.id.mSubscriptionBtn2) == "已订阅" }
        val sent = System.currentTimeMillis()
        waitUntil { System.currentTimeMillis() - sent > 500 } // the answer lands before the next tap
        a.findViewById<View>(R.id.mSubscriptionBtn2).performClick()
        waitUntil { server.requests("follow").last()["stype"] == "2" && a.text(R.id.mSubscriptionBtn) == "订阅" }
    }

    // J29
    @Test
    fun specialSubjectShowsItsNameAndOpensArticlesById() {
        waitUntil { Account.user != null }
        val intent = Intent(RuntimeEnvironment.getApplication(), SpecialSubjectActivity::class.java)
                .putExtra("KEY_COLUMN_ID", "4")
        val a = open { Robolectric.buildActivity(SpecialSubjectActivity::class.java, intent).setup() }
        waitUntil { a.text(R.id.tv_title) == "Fusion 2030" }
        val rv = list(a)
        waitUntil { rv.dataCount() > 0 }
        rv.row(0).performClick()
        val article = shadowOf(a).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, article.component!!.className)
        val id = article.getStringExtra("KEY_NEWS_ID")
        assertTrue(id, id!!.all { it.isDigit() })
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
