/*
 * Tests the news tab's feeds: the recommended feed, the following feed and a channel feed, each a
 * fragment page in the tab's channel pager. Small extensions reach the visible page through
 * MainHomeFragment's child fragments, read its RecyclerView and adapter data, and count
 * article/list requests per channel_id. Tests switch the pager, wait for rows, tap rows and check
 * the started intent. They then refresh or reach the end of the list and check which request
 * followed. The channel ids "2", "1" and "3" are the values these counts filter on for the
 * recommended, following and AI feeds.
 */
package com.talleto.app.home

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talleto.app.AppTest
import com.talleto.app.R
import com.talleto.app.pages.openMain
import com.talleto.app.pages.row
import com.talleto.app.factory.data.helper.AuthorHelper
import com.talleto.app.factory.model.api.FollowListReq
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.home.HomeElement
import com.talleto.app.factory.presenter.home.HomeElementType
import com.talleto.app.page.MainActivity
import com.talleto.app.page.article.ArticleDetailActivity
import com.talleto.app.page.author.AuthorDetailActivity
import com.talleto.app.page.home.HomeCommonFragment
import com.talleto.app.page.home.HomeFocusFragment
import com.talleto.app.page.home.HomeRecommendFragment
import com.talleto.app.page.home.MainHomeFragment
import com.talleto.app.page.vip.SpecialColumnActivity
import com.talleto.app.personal.fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class FeedTest : AppTest() {
    /** The news tab's channel pages, which its pager keeps in the tab's own fragment manager. */
    private val MainActivity.pages get() =
            fragment<MainHomeFragment>().childFragmentManager.fragments

    /**
     * Several pages of one type can exist at once; the one with userVisibleHint set is the page on
     * screen, and single throws if there is none or more than one.
     */
    private inline fun <reified F : Fragment> MainActivity.page(): F = pages.filterIsInstance<F>().single { it.userVisibleHint }

    /**
     * view!! throws if the page has no view yet, so use this only once the page is created.
     */
    private val Fragment.list get() = view!!.findViewById<RecyclerView>(R.id.mListRv)

    @Suppress("UNCHECKED_CAST")
    private val Fragment.rows get() = (list.adapter as BaseQuickAdapter<Any, *>).data

    private fun MainActivity.opened(): Intent = shadowOf(this).nextStartedActivity

    private fun listCalls(channel: String) = server.requests("article/list").filter { it["channel_id"] == channel }

    // J10
    @Test
    fun recommendFeedShowsItsBlocksRefreshesLoadsMoreAndOpensRows() {
        val main = openMain()
        val feed = main.page<HomeRecommendFragment>()
        waitUntil { feed.rows.isNotEmpty() }
        val rows = feed.rows.map { it as HomeElement }
        val types = rows.map { it.itemType }
        for (t in listOf(HomeElementType.TYPE_NEWS, HomeElementType.TYPE_HOT, HomeElementType.TYPE_AUTHOR, HomeElementType.TYPE_COLUMN))
            assertTrue(t.name, t.type in types)
        // headerLayoutCount is added to each data index below to get the adapter position; with
        // one header, data index 2 is row 3.
        val header = (feed.list.adapter as BaseQuickAdapter<*, *>).headerLayoutCount

        // banner
        val banner = feed.list.row(0).findViewById<ViewPager>(R.id.bannerViewPager)
        // The banner holds three pages, and its child views are searched by title instead of by
        // index.
        assertEquals(3, banner.adapter!!.count)
        val firstBanner = (0 until banner.childCount).map { banner.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.mBannerTitleTv).text == "Open models and the research commons" }
        firstBanner.performClick()
        assertEquals("12", main.opened().getStringExtra(ArticleDetailActivity.KEY_NEWS_ID))

        // a news row, the hot block, the authors and the columns
        val news = types.indexOf(HomeElementType.TYPE_NEWS.type)
        feed.list.row(news + header).performClick()
        // rows[news] is the data item at that index, so the opened article must get its news id.
        assertEquals(rows[news].news!!.id.toString(), main.opened().getStringExtra(ArticleDetailActivity.KEY_NEWS_ID))
        val hot = types.indexOf(HomeElementType.TYPE_HOT.type)
        // The hot block holds its articles in mContentLayout, and the first child opens the first
        // hot news item.
        feed.list.row(hot + header).findViewById<LinearLayout>(R.id.mContentLayout).getChildAt(0).performClick()
        assertEquals(rows[hot].hotNews!![0].id.toString(), main.opened().getStringExtra(ArticleDetailActivity.KEY_NEWS_ID))
        for ((type, screen) in listOf(HomeElementType.TYPE_AUTHOR to AuthorDetailActivity::class.java,
                HomeElementType.TYPE_COLUMN to SpecialColumnActivity::class.java)) {
            // The author and column blocks each contain their own RecyclerView, and the first
            // inner row opens the matching screen.
            val inner = feed.list.row(types.indexOf(type.type) + header).findViewById<RecyclerView>(R.id.recyclerView)
            inner.row(0).performClick()
            assertEquals(screen.name, main.opened().component!!.className)
        }

        // pull to refresh asks again from the start; reaching the end loads the page after the last news
        val refreshes = listCalls("2").size
        // onRefresh is called directly, as a pull would call it; a new channel "2" request and
        // non-empty rows mark the refresh as done.
        feed.onRefresh()
        waitUntil { listCalls("2").size > refreshes && !feed.rows.isEmpty() }
        // lastNews is the id of the last row that carries news, which is what the next page must
        // start after.
        val lastNews = feed.rows.map { it as HomeElement }.last { it.news != null }.news!!.id.toString()
        val before = feed.rows.size
        val calls = listCalls("2").size
        // row() is called for its effect of reaching the last adapter position, which starts
        // loading more.
        feed.list.row(feed.list.adapter!!.itemCount - 1)
        waitUntil { feed.rows.size > before }
        // the first call after reaching the end (the page it loads can reach the end again)
        assertEquals(lastNews, listCalls("2")[calls]["lid"])
    }

    // J11
    @Test
    fun focusFeedListsFollowedArticlesForUserAndAsksNothingForVisitor() {
        waitUntil { Account.user != null }
        // Counted before the main screen opens, so any following-feed request made by the visitor
        // would raise it.
        val visitorCalls = listCalls("1").size
        val visitorMain = openMain()
        // Page 1 of the channel pager is the following feed.
        visitorMain.findViewById<ViewPager>(R.id.mContentVp).currentItem = 1
        waitUntil { visitorMain.pages.any { it is HomeFocusFragment && it.isResumed } }
        // The visitor's resumed following page made no channel "1" request.
        assertEquals(visitorCalls, listCalls("1").size)

        login()
        var followed = false
        // The follow must finish before openMain, so the following feed's first load already
        // includes the followed articles.
        AuthorHelper.focus(FollowListReq("2", "1"), { followed = true }, null)
        waitUntil { followed }
        val main = openMain()
        main.findViewById<ViewPager>(R.id.mContentVp).currentItem = 1
        val feed = main.page<HomeFocusFragment>()
        waitUntil { feed.rows.isNotEmpty() }
        // Following-feed requests carry the logged-in user's token.
        assertEquals(Account.token, listCalls("1").last()["token"])
        // author 2 wrote articles 11, 8, 5 and 2, newest first
        assertEquals(listOf("11", "8", "5", "2"), feed.rows.map { (it as com.talleto.app.factory.model.api.News).id.toString() })
        feed.list.row(0).performClick()
        assertEquals("11", main.opened().getStringExtra(ArticleDetailActivity.KEY_NEWS_ID))
    }

    // J12
    @Test
    fun channelFeedListsItsArticlesRefreshesAndLoadsMore() {
        val main = openMain()
        // Page 2 is the AI channel, whose requests carry channel id "3".
        main.findViewById<ViewPager>(R.id.mContentVp).currentItem = 2
        val feed = main.page<HomeCommonFragment>()
        waitUntil { feed.rows.isNotEmpty() }
        assertEquals("3", listCalls("3").last()["channel_id"])
        // channel 3 (AI) holds articles 12, 9, 6, 4 and 1
        val ids = { feed.rows.mapNotNull { (it as HomeElement).news?.id?.toString() } }
        assertEquals(listOf("12", "9", "6", "4", "1"), ids())

        val before = listCalls("3").size
        feed.tapToRefresh()
        waitUntil { listCalls("3").size > before }
        feed.list.row(0).performClick()
        assertEquals("12", main.opened().getStringExtra(ArticleDetailActivity.KEY_NEWS_ID))

        // the end of the list asks for the page after the last article; there is none
        val more = listCalls("3").size
        // Reaching the end again asks for the page after article 1, the last one in the list.
        feed.list.row(feed.list.adapter!!.itemCount - 1)
        waitUntil { listCalls("3").size > more }
        assertEquals("1", listCalls("3").last()["lid"])
        // No article comes after 1, so the list stays the same after the load.
        assertEquals(listOf("12", "9", "6", "4", "1"), ids())
    }
}
