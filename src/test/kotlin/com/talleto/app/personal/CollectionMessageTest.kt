/*
 * Checks the favourites and messages screens: items seeded through the helpers appear on each
 * pager tab, a tap opens the matching detail screen, and edit mode with a tick and a second menu
 * tap deletes the item. The test server's recorded requests then prove what was sent, filtered by
 * the logged-in token. Rows are awaited by adapter data and by a laid-out view holder, and started
 * intents are polled rather than read once, because answers arrive asynchronously. The last test
 * holds server answers while switching tabs, so a late reply lands behind the shown tab.
 */
package com.talleto.app.personal

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talleto.app.AppTest
import com.talleto.app.R
import com.talleto.app.factory.data.helper.NewsHelper
import com.talleto.app.factory.data.helper.VideoHelper
import com.talleto.app.factory.model.api.Message
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.article.ArticleDetailActivity
import com.talleto.app.page.article.QuickNewsDetailActivity
import com.talleto.app.page.collection.CollectionActivity
import com.talleto.app.page.collection.CollectionFragment
import com.talleto.app.page.message.MessageActivity
import com.talleto.app.page.message.PushFragment
import com.talleto.app.page.message.SysMsgFragment
import com.talleto.app.page.message.SystemMsgActivity
import com.talleto.app.page.video.FullScreenActivity
import com.talleto.app.pages.answersHeld
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class CollectionMessageTest : AppTest() {

    /**
     * The adapter's whole data list, unchecked, so callers cast items themselves, e.g. to Message.
     */
    private fun RecyclerView.data(): List<*> = (adapter as BaseQuickAdapter<*, *>).data

    /** Waits until the list shows [count] rows, laid out so they can be tapped. */
    private fun RecyclerView.awaitRows(count: Int) = waitUntil {
        // count == 0 skips the holder check because there is no position to look up; for count 1
        // the check is on position 0, so the last row is laid out and tappable, not just present
        // in data.
        data().size == count && (count == 0 || findViewHolderForAdapterPosition(count - 1) != null)
    }

    private fun View.awaitStarted(): Intent {
        var started: Intent? = null
        // Polls because the tap starts its screen only once the app has handled it; the list's
        // context is taken to be its activity.
        waitUntil { started = (context as android.app.Activity).nextStarted(); started != null }
        return started!!
    }

    // J46
    @Test
    fun favouritesListArticlesQuickNewsAndVideosOpenThemAndDeleteSelected() {
        login()
        // Three seeded items, one per tab (article "12" type "1", quick news "6" type "3", video
        // "1"); each success callback lowers the counter and any failure ends the test.
        var pending = 3
        NewsHelper.collectNews("12", "1", { pending--; Unit }, { throw AssertionError(it) })
        NewsHelper.collectNews("6", "3", { pending--; Unit }, { throw AssertionError(it) })
        VideoHelper.thumbUpVideo("1", { pending-- }, { throw AssertionError(it) })
        waitUntil { pending == 0 }

        val screen = Robolectric.buildActivity(CollectionActivity::class.java).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.mContentVp)
        // each tab: a tap opens its item; then 编辑, tick the item, 清空 deletes it
        val opened = listOf(screen.newsFragment, screen.quickFragment, screen.videoFragment).mapIndexed { page, tab ->
            pager.setCurrentItem(page, false)
            idle()
            val list = tab.view!!.findViewById<RecyclerView>(R.id.mListRv)
            list.awaitRows(1)
            list.clickItem(0)
            val started = list.awaitStarted()
            // The first menu tap enters edit mode; the tick on row 0 has to come before the second
            // tap, which deletes the ticked row.
            screen.findViewById<View>(R.id.tv_rightMenu).performClick()
            idle()
            list.clickItem(0)
            screen.findViewById<View>(R.id.tv_rightMenu).performClick()
            list.awaitRows(0)
            started
        }
        assertEquals(listOf(ArticleDetailActivity::class.java.name, QuickNewsDetailActivity::class.java.name,
                FullScreenActivity::class.java.name), opened.map { it.component!!.className })
        assertEquals("12", opened[0].getStringExtra(ArticleDetailActivity.KEY_NEWS_ID))
        assertEquals("6", opened[1].getStringExtra(QuickNewsDetailActivity.KEY_NEWS_ID))
        assertTrue(opened[2].getStringExtra("url")!!.isNotEmpty())
        // Only news deletes go through collect with stype "2", in tab order; the video is removed
        // through movie/like instead.
        val deletes = server.requests("collect").filter { it["token"] == Account.token && it["stype"] == "2" }
        assertEquals(listOf("12" to "1", "6" to "3"), deletes.map { it["id"] to it["type"] })
        // Two like requests for video "1": one from seeding, one sent when the video tab deletes
        // it.
        assertEquals(2, server.requests("movie/like").count { it["token"] == Account.token && it["id"] == "1" })
    }

    // J46
    @Test
    fun favouritesTurnedStillEditAndDeleteTheShownTab() {
        login()
        var pending = 1
        NewsHelper.collectNews("12", "1", { pending--; Unit }, { throw AssertionError(it) })
        waitUntil { pending == 0 }
        // Recreated before use, so the edit and delete below run against the restored fragments;
        // only article "12" may be deleted.
        val screen = Robolectric.buildActivity(CollectionActivity::class.java).setup().recreate().get()
        val list = screen.fragment<CollectionFragment>().view!!.findViewById<RecyclerView>(R.id.mListRv)
        list.awaitRows(1)
        screen.findViewById<View>(R.id.tv_rightMenu).performClick()
        idle()
        list.clickItem(0)
        screen.findViewById<View>(R.id.tv_rightMenu).performClick()
        list.awaitRows(0)
        assertEquals(listOf("12"), server.requests("collect").filter { it["token"] == Account.token && it["stype"] == "2" }.map { it["id"] })
    }

    // J47
    @Test
    fun messagesAreMarkedReadWhenOpenedAndSelectedOnesDeleted() {
        login()
        val screen = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.mContentVp)

        // 推送: newest first, an article push then a quick-news push
        pager.setCurrentItem(2, false)
        val pushes = screen.fragment<PushFragment>().view!!.findViewById<RecyclerView>(R.id.mListRv)
        pushes.awaitRows(2)
        // the page shown offers 编辑 once its messages arrive
        waitUntil { screen.findViewById<View>(R.id.tv_rightMenu).visibility == View.VISIBLE }
        pushes.clickItem(0)
        val article = pushes.awaitStarted()
        assertEquals(ArticleDetailActivity::class.java.name, article.component!!.className)
        assertEquals("12", article.getStringExtra(ArticleDetailActivity.KEY_NEWS_ID))
        pushes.clickItem(1)
        val flash = pushes.awaitStarted()
        assertEquals(QuickNewsDetailActivity::class.java.name, flash.component!!.className)
        assertEquals("6", flash.getStringExtra(QuickNewsDetailActivity.KEY_NEWS_ID))

        // 系统消息: the welcome message opens SystemMsgActivity
        pager.setCurrentItem(1, false)
        val system = screen.fragment<SysMsgFragment>().view!!.findViewById<RecyclerView>(R.id.mListRv)
        system.awaitRows(1)
        waitUntil { screen.findViewById<View>(R.id.tv_rightMenu).visibility == View.VISIBLE }
        // is_look 1 marks the message unread before it is opened.
        assertEquals(1, (system.data()[0] as Message).is_look) // unread, as the rows show it
        system.clickItem(0)
        assertEquals(SystemMsgActivity::class.java.name, system.awaitStarted().component!!.className)
        // Three look requests in all: the article push, the quick-news push and this system
        // message, one each.
        assertEquals(3, server.requests("message/look").count { it["token"] == Account.token })
        waitUntil { (system.data()[0] as Message).is_look == 2 }

        // edit mode: 编辑, tick the message, 删除
        screen.findViewById<View>(R.id.tv_rightMenu).performClick()
        // The delete bar showing is the sign that edit mode is on before the tick.
        waitUntil { screen.findViewById<View>(R.id.mDeleteLayout).visibility == View.VISIBLE }
        system.clickItem(0)
        screen.findViewById<View>(R.id.mDeleteBtn).performClick()
        system.awaitRows(0)
        // Exactly one delete request, for the single ticked message.
        assertEquals(1, server.requests("message/delete").count { it["token"] == Account.token })
    }

    // J47
    @Test
    fun aTabAnsweringBehindTheShownOneLeavesItsEditModeOn() {
        login()
        val screen = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.mContentVp)
        pager.setCurrentItem(1, false)
        screen.fragment<SysMsgFragment>().view!!.findViewById<RecyclerView>(R.id.mListRv).awaitRows(1)
        // 推送 asks for its messages; they answer once the user is back on 系统消息 in edit mode
        answersHeld {
            pager.setCurrentItem(2, false)
            idle()
            pager.setCurrentItem(1, false)
            screen.findViewById<View>(R.id.tv_rightMenu).performClick()
            idle()
        }
        val pushes = screen.fragment<PushFragment>().view!!.findViewById<RecyclerView>(R.id.mListRv)
        waitUntil { pushes.data().size == 2 }
        // Lets any work the late answer queued run before the check, so the delete bar still
        // showing means the hidden tab's reply did not switch edit mode off.
        settle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.mDeleteLayout).visibility)
    }
}
