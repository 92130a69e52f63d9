package com.talleto.app.video

import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dueeeke.videoplayer.player.VideoView
import com.talleto.app.AppTest
import com.talleto.app.R
import com.talleto.app.factory.model.api.VideoBean
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.MainActivity
import com.talleto.app.page.account.LoginDefaultActivity
import com.talleto.app.page.video.MainVFragment
import com.talleto.app.pages.appStarted
import com.talleto.app.pages.dataCount
import com.talleto.app.pages.openMain
import com.talleto.app.pages.row
import com.talleto.app.pages.scrollToEnd
import com.talleto.app.personal.findText
import com.talleto.app.personal.fragment
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class VideoTest : AppTest() {
    /**
     * Set by openVideos, so each test calls it before using main.
     */
    private lateinit var main: MainActivity

    private fun openVideos(): RecyclerView {
        main = openMain()
        // Tab index 2 is the video tab; its fragment is looked up only after the tab is selected.
        main.findViewById<TabLayout>(R.id.mMainTabVg).getTabAt(2)!!.select()
        val f = main.fragment<MainVFragment>()
        val rv = f.view!!.findViewById<RecyclerView>(R.id.myRv)
        // The first page may take longer than the default 10 seconds, so this wait allows 30.
        waitUntil(30_000) { rv.dataCount() > 0 }
        return rv
    }

    /**
     * The bean behind a row, read straight from the adapter's data, so it shows later changes the
     * app makes to it, such as is_like.
     */
    private fun RecyclerView.video(pos: Int) = (adapter as BaseQuickAdapter<*, *>).data[pos] as VideoBean

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    // J25
    @Test
    fun videosPlayInlineCountViewsToggleLikesShareAndAreReleasedOnLeavingTheTab() {
        login("13900002501")
        val rv = openVideos()
        // The first page is asked for as page 1.
        assertEquals("1", server.requests("movie/index").last()["page"])
        val video = rv.video(0)
        val row = rv.row(0)
        assertEquals(video.title, row.text(R.id.tv_title))
        // The view count shows as look_num followed by 次播放, e.g. 12 gives "12次播放".
        assertEquals("${video.look_num}次播放", row.text(R.id.look_number))

        // the cover plays the video inline and counts a view
        row.findViewById<View>(R.id.f_player_container).performClick()
        // Tapping the cover puts a VideoView in the row's player container as its first child; it
        // is kept so its release can be checked after the tab changes.
        val player = row.findViewById<FrameLayout>(R.id.f_player_container).getChildAt(0) as VideoView<*>
        assertNotEquals(VideoView.STATE_IDLE, player.currentPlayState)
        // A play adds one to the shown count (12 becomes 13) and sends movie/look with the video
        // id.
        waitUntil { row.text(R.id.look_number) == "${video.look_num.toInt() + 1}次播放" }
        assertEquals(video.id.toString(), server.requests("movie/look").last()["id"])

        // like, then take it back
        val likes = video.like_number
        row.findViewById<View>(R.id.linear_thumbup).performClick()
        waitUntil { row.text(R.id.mThumbUpVideoNumber) == "${likes + 1}" }
        // The like is written into the same bean the adapter holds.
        assertEquals(1, video.is_like)
        row.findViewById<View>(R.id.linear_thumbup).performClick()
        waitUntil { row.text(R.id.mThumbUpVideoNumber) == "$likes" }
        // Both the like and the take-back go to movie/like, so two requests carry this id.
        assertEquals(2, server.requests("movie/like").count { it["id"] == video.id.toString() })

        // share to WeChat, copy the link
        install("com.tencent.mm")
        // With WeChat reported installed, which the share path checks, the dialog's friend button
        // ends in a WeChat share action.
        row.findViewById<View>(R.id.mVideoShareBtn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mShareToFriendBtn).performClick()
        waitUntil { ShareAction.getLastShare()?.platform == SHARE_MEDIA.WEIXIN }
        row.findViewById<View>(R.id.mVideoShareBtn).performClick()
        // The second dialog's copy button puts the video's movie_url on the clipboard.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mShareUrl).performClick()
        assertEquals(video.movie_url, clipboard())

        // another tab releases the player
        main.findViewById<TabLayout>(R.id.mMainTabVg).getTabAt(0)!!.select()
        idle()
        // Switching tabs returns the player to idle and detaches it from the row.
        assertEquals(VideoView.STATE_IDLE, player.currentPlayState)
        assertNull(player.parent)
    }

    // J25
    @Test
    fun visitorLikeGoesToLoginAndSendsNothingAndMorePagesFollow() {
        // Only the visitor account is present here; no login is made.
        waitUntil { Account.user != null }
        val rv = openVideos()
        val row = rv.row(0)
        val likes = row.text(R.id.mThumbUpVideoNumber)
        val sent = server.requests("movie/like").size
        row.findViewById<View>(R.id.linear_thumbup).performClick()
        idle()
        // The visitor's like opens the login screen through the application context, leaves the
        // count unchanged and sends no request.
        assertEquals(LoginDefaultActivity::class.java.name, appStarted()!!.component!!.className)
        assertEquals(likes, row.text(R.id.mThumbUpVideoNumber))
        assertEquals(sent, server.requests("movie/like").size)
        // without a network, the end of the list offers a retry and a pull stops at a toast
        settle()
        // Calls from the steps above have ended (settle), so none of them is answered through the
        // closed port meant for the paging below.
        backend(NO_NETWORK)
        rv.scrollToEnd()
        // With calls failing, the load-more row shows its retry text.
        waitUntil { findText(rv.row(rv.adapter!!.itemCount - 1), "加载失败，请点我重试") != null }
        // The footer view is kept so it can be tapped once the network is back.
        val footer = rv.row(rv.adapter!!.itemCount - 1)
        val f = main.fragment<MainVFragment>()
        val shown = toasts().size
        // A pull-to-refresh without network ends in one toast and the refresh indicator stops.
        f.onRefresh()
        settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Only toasts shown after the count taken before the refresh are compared.
        assertEquals(listOf("网络不给力"), toasts().drop(shown))
        assertFalse(f.view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipe).isRefreshing)
        // with it back, the retry asks for the next page
        backend(server.baseUrl())
        val asked = server.requests("movie/index").size
        // Tapping the footer retries, and scrolling to the end binds the load-more row again; any
        // new movie/index request shows the retry went out.
        footer.performClick()
        rv.scrollToEnd()
        waitUntil { server.requests("movie/index").size > asked }
    }
}
