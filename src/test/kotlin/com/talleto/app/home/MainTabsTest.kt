/*
 * Tests the main screen: its bottom tabs and pager, back-to-exit, recreation, the unread dot on
 * the fourth tab, routing for each Rule type, and the news tab's channel titles and picker.
 * Progress is measured by counting the article/list requests that the server recorded per
 * channel_id, by the intents started and by the latest toast. The file ends with refreshing, a
 * recursive search of the view tree for a SwipeRefreshLayout that is still refreshing, used before
 * back is pressed.
 */
package com.talleto.app.home

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talleto.app.AppTest
import com.talleto.app.R
import com.talleto.app.pages.openMain
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.factory.persistence.Account
import com.talleto.app.helper.RouterHelper
import com.talleto.app.page.MainActivity
import com.talleto.app.page.WebActivity
import com.talleto.app.page.article.ArticleDetailActivity
import com.talleto.app.page.article.QuickNewsDetailActivity
import com.talleto.app.page.home.HomeCommonFragment
import com.talleto.app.page.home.HomeRecommendFragment
import com.talleto.app.page.home.MainHomeFragment
import com.talleto.app.page.home.SpecialSubjectActivity
import com.talleto.app.page.tag.TagDetailActivity
import com.talleto.app.page.vip.SpecialColumnActivity
import com.talleto.app.personal.fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

class MainTabsTest : AppTest() {
    /**
     * Tests compare this count before and after an action to see whether a channel's feed asked
     * the server again.
     */
    private fun articleListCalls(channel: String) = server.requests("article/list").count { it["channel_id"] == channel }

    // J07
    @Test
    fun tabsSwitchPagesReTapRefreshesAndBackTwiceLeaves() {
        val main = openMain()
        val tabs = main.findViewById<TabLayout>(R.id.mMainTabVg)
        val pages = main.findViewById<ViewPager>(R.id.mMainContentVp)
        // Waits for the recommended feed's first load before any tab is switched.
        waitUntil { articleListCalls("2") > 0 }

        tabs.getTabAt(1)!!.select()
        // Each selected tab index equals the pager's current item.
        assertEquals(1, pages.currentItem)
        tabs.getTabAt(3)!!.select()
        assertEquals(3, pages.currentItem)
        tabs.getTabAt(0)!!.select()
        assertEquals(0, pages.currentItem)

        val before = articleListCalls("2")
        // Selecting the first tab again while it is already selected refreshes the feed, which
        // shows up as another channel "2" request.
        tabs.getTabAt(0)!!.select()
        waitUntil { articleListCalls("2") > before }
        // back first ends a refresh that is still running, so the refresh is let finish
        waitUntil { !refreshing(main.window.decorView) }

        // The first back only shows a toast asking for a second press and keeps the screen; the
        // second back finishes it.
        main.onBackPressed()
        assertEquals("再按一次退出程序", lastToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    // J07: the system recreates the main screen; the news tab's pages come back and refresh
    @Test
    fun newsPagesComeBackAfterTheMainScreenIsRecreated() {
        // The controller is kept so the same activity can be recreated and read again through
        // get().
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // home() reads the fragment from the current activity, so after recreate() it returns the
        // restored fragment.
        fun home() = controller.get().fragment<MainHomeFragment>()
        waitUntil { (home().view!!.findViewById<ViewPager>(R.id.mContentVp).adapter?.count ?: 0) > 0 }
        controller.recreate()
        waitUntil { (home().view!!.findViewById<ViewPager>(R.id.mContentVp).adapter?.count ?: 0) > 0 }
        settle()
        // After recreation, exactly one recommended page exists and it is the visible one.
        val shown = home().childFragmentManager.fragments.filterIsInstance<HomeRecommendFragment>().single()
        assertTrue(shown.userVisibleHint)
        val before = articleListCalls("2")
        controller.get().findViewById<TabLayout>(R.id.mMainTabVg).getTabAt(0)!!.select()
        // Tapping the first tab again still refreshes after recreation.
        waitUntil { articleListCalls("2") > before }
    }

    // J07
    @Test
    fun mineRedDotHiddenForVisitorAndShownForUnreadMessages() {
        waitUntil { Account.user != null }
        // Counted before the screen opens, so the wait below sees this screen's own unread
        // request.
        val before = server.requests("message/unread").size
        val visitorMain = openMain()
        val dot = { m: MainActivity -> m.findViewById<TabLayout>(R.id.mMainTabVg).getTabAt(3)!!.customView!!.findViewById<View>(R.id.mRedPoint) }
        waitUntil { server.requests("message/unread").size > before }
        // idle() after the request lets its result reach the dot before the check.
        idle()
        assertEquals(View.GONE, dot(visitorMain).visibility)

        login()
        val userMain = openMain()
        // For the logged-in user the dot becomes visible.
        waitUntil { dot(userMain).visibility == View.VISIBLE }
    }

    // J08
    @Test
    fun routerOpensTheScreenOfEachRuleType() {
        val main = openMain()
        val expected = mapOf("1" to ArticleDetailActivity::class.java, "3" to SpecialColumnActivity::class.java,
                "4" to QuickNewsDetailActivity::class.java, "5" to WebActivity::class.java,
                "6" to SpecialSubjectActivity::class.java, "7" to TagDetailActivity::class.java)
        // Clears intents left from opening the main screen, so each nextStartedActivity below is
        // the one its rule started.
        shadowOf(main).clearNextStartedActivities()
        for ((type, screen) in expected) {
            // Type "5" takes a URL as its value, and every other type here takes the id "1".
            RouterHelper.startActivity(main, Rule(type, if (type == "5") server.baseUrl() + "page/download" else "1"))
            val started = shadowOf(main).nextStartedActivity
            // The type is passed as the failure message, so a failure names the rule that went
            // wrong.
            assertEquals(type, screen.name, started.component!!.className)
        }
        // a meeting link and an unknown type open nothing
        RouterHelper.startActivity(main, Rule("2", "1"))
        RouterHelper.startActivity(main, Rule("9", "1"))
        // Null after both calls means that neither type "2" nor type "9" started a screen.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    // J09
    @Test
    fun channelsBecomeTabsAndPickerJumpsToChannel() {
        val main = openMain()
        val channels = main.findViewById<ViewPager>(R.id.mContentVp)
        assertEquals(listOf("Recommended", "Following", "AI", "Energy", "Life Sciences"),
                (0 until channels.adapter!!.count).map { channels.adapter!!.getPageTitle(it).toString() })

        main.findViewById<View>(R.id.img_rightMenu).performClick()
        // The channel picker is a PopupWindow, found as the app's latest popup.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        assertTrue(popup.isShowing)
        val list = popup.contentView.findViewById<RecyclerView>(R.id.mListRv)
        // The popup's list is measured and laid out by hand so its view holders exist; without
        // that, findViewHolderForAdapterPosition finds none.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        val energy = list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<TextView>(R.id.mNameTv)
        assertEquals("Energy", energy.text.toString())
        val before = articleListCalls("4")
        energy.performClick()
        idle()
        assertFalse(popup.isShowing)
        // Picker position 3 matches pager page 3, and the Energy feed then asks with channel id
        // "4".
        assertEquals(3, channels.currentItem)
        waitUntil { articleListCalls("4") > before }
        val home = main.fragment<MainHomeFragment>()
        assertTrue(home.childFragmentManager.fragments.any { it is HomeCommonFragment })
    }
}

/**
 * Depth-first: returns true if this view is a SwipeRefreshLayout that is refreshing or if any
 * descendant is; && binds tighter than ||, so the children are searched only when the first part
 * is false.
 */
private fun refreshing(v: android.view.View): Boolean = v is android.support.v4.widget.SwipeRefreshLayout && v.isRefreshing ||
        v is android.view.ViewGroup && (0 until v.childCount).any { refreshing(v.getChildAt(it)) }
