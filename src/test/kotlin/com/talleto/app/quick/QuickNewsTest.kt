/*
 * Checks the quick news timeline on the main tab at index 1: day headers, expanding an item,
 * full-text links by item type, paging at the end, the image viewer, and sharing an item as an
 * image card. openTimeline() waits for a session, opens the tab and waits for the first page,
 * storing the activity in main for later intent checks. Rows are found by news id through
 * indexOfNews and fetched with row(), and started activities are popped from main's shadow.
 */
package com.talleto.app.quick

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.github.chrisbanes.photoview.PhotoView
import com.talleto.app.AppTest
import com.talleto.app.R
import com.talleto.app.adapter.MainQuickNewsListAdapter
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.MainActivity
import com.talleto.app.page.WebActivity
import com.talleto.app.page.article.ArticleDetailActivity
import com.talleto.app.page.article.ImageActivity
import com.talleto.app.page.user.MainNewsFragment
import com.talleto.app.pages.dataCount
import com.talleto.app.pages.openMain
import com.talleto.app.pages.row
import com.talleto.app.pages.scrollToEnd
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class QuickNewsTest : AppTest() {
    /**
     * Set by openTimeline(); every test calls that first, because reading it before then throws.
     */
    private lateinit var main: MainActivity

    /** Opens the 实时 tab and waits for the first page of quick news. */
    private fun openTimeline(): Pair<MainNewsFragment, RecyclerView> {
        waitUntil { Account.user != null }
        main = openMain()
        main.findViewById<TabLayout>(R.id.mMainTabVg).getTabAt(1)!!.select()
        // The first MainNewsFragment attached after the tab switch holds the list.
        val f = main.supportFragmentManager.fragments.filterIsInstance<MainNewsFragment>().first()
        val rv = f.view!!.findViewById<RecyclerView>(R.id.mListRv)
        // The larger limit gives the first page time to load.
        waitUntil(30_000) { rv.dataCount() > 0 }
        return f to rv
    }

    /**
     * Adapter position of the row for news [id], or -1 when that item is not loaded; header
     * entries have no news and never match.
     */
    private fun RecyclerView.indexOfNews(id: Int) =
            (adapter as MainQuickNewsListAdapter).data.indexOfFirst { it.news?.id == id }

    private fun View.clickableImage(): ImageView? {
        // Searches depth-first for the first ImageView with a click listener, so images that take
        // no clicks are skipped.
        if (this is ImageView && hasOnClickListeners()) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).clickableImage()?.let { return it }
        return null
    }

    private fun readMore(row: View): ClickableSpan {
        val text = row.findViewById<TextView>(R.id.mContentTv).text as Spanned
        // The cast requires Spanned text, and single() requires exactly one clickable span, so
        // plain items cannot be passed here.
        return text.getSpans(0, text.length, ClickableSpan::class.java).single()
    }

    // J22
    @Test
    fun timelineHasDayHeadersExpandsItemsOpensImagesAndFullTextAndLoadsMore() {
        val (f, rv) = openTimeline()
        val data = (rv.adapter as MainQuickNewsListAdapter).data
        // the leading 今天 header is pinned above the list, the others are rows
        assertEquals("今天", f.view!!.findViewById<TextView>(R.id.mTitleContent).text.toString())
        // The newest item, id 8, comes first.
        assertEquals(8, data[0].news!!.id)
        // Headers are entries without news; 昨天 labels the day before.
        val yesterday = data.indexOfFirst { it.news == null && it.title == "昨天" }
        val header = rv.row(yesterday)
        assertEquals("昨天", header.findViewById<TextView>(R.id.mDayLabelTv).text.toString())
        assertEquals(data[yesterday].time, header.findViewById<TextView>(R.id.mDayDateTv).text.toString())
        // Older days get headers that have a date but no label.
        assertTrue(data.any { it.news == null && it.title == null && it.time != null })

        // tapping the title expands the item and reports it as looked at
        val first = rv.row(0)
        // Items start collapsed.
        assertEquals(View.GONE, first.findViewById<View>(R.id.mContentLayout).visibility)
        first.findViewById<View>(R.id.mTitleTv).performClick()
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.mContentLayout).visibility)
        // Expanding an item reports it to flash/look with its id.
        waitUntil { server.requests("flash/look").any { it["id"] == "8" } }

        // 查看全文 of an article link opens that article
        readMore(first).onClick(first)
        val article = shadowOf(main).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, article.component!!.className)
        assertEquals("12", article.getStringExtra(ArticleDetailActivity.KEY_NEWS_ID))

        // the end of the list asks for the page after the last id
        rv.scrollToEnd()
        // The request for the next page carries lid, the id of the last entry that has news, so
        // trailing headers are skipped.
        waitUntil { server.requests("flash").any { it["lid"] == data.last { d -> d.news != null }.news!!.id.toString() } }

        // an image opens the image viewer
        val withImage = rv.row(rv.indexOfNews(6))
        // idle lets the row's images bind before the clickable one is searched for.
        idle()
        withImage.findViewById<View>(R.id.mImageLayout).clickableImage()!!.performClick()
        val viewer = shadowOf(main).nextStartedActivity
        assertEquals(ImageActivity::class.java.name, viewer.component!!.className)
        val images = Robolectric.buildActivity(ImageActivity::class.java, viewer).setup().get()
        idle()
        // The viewer's pager shows the image in a PhotoView.
        assertTrue(images.findViewById<ViewGroup>(R.id.mViewPager).getChildAt(0) is PhotoView)
    }

    // J22
    @Test
    fun fullTextLinkFollowsTheItemType() {
        val (_, rv) = openTimeline()
        // type 4 is a web page
        val web = rv.row(rv.indexOfNews(3))
        readMore(web).onClick(web)
        val page = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("url")!!.endsWith("/page/flash/3"))
        // type 1 is plain text without a link
        val plain = rv.row(rv.indexOfNews(7))
        val text = plain.findViewById<TextView>(R.id.mContentTv).text
        // Item 7 has no clickable span, whether or not its text is Spanned.
        assertTrue(text !is Spanned || text.getSpans(0, text.length, ClickableSpan::class.java).isEmpty())
        // The plain item started nothing.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    // J23
    @Test
    fun shareDrawsTheItemAsAnImageCardForEachPlatformAndCopiesItsLink() {
        // Installing the two packages makes the dialog offer all three platform buttons.
        install("com.tencent.mm", "com.sina.weibo")
        val (_, rv) = openTimeline()
        val row = rv.row(rv.indexOfNews(6))
        val width = main.resources.displayMetrics.widthPixels
        for ((button, platform) in listOf(R.id.mShareToFriendBtn to SHARE_MEDIA.WEIXIN,
                R.id.mShareToFriendQuanBtn to SHARE_MEDIA.WEIXIN_CIRCLE, R.id.mShareToWbBtn to SHARE_MEDIA.SINA)) {
            // Keeps the share made before this click, so the wait below can spot a new one by
            // identity.
            val before = ShareAction.getLastShare()
            row.findViewById<View>(R.id.mShareIv).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(View.VISIBLE, dialog.findViewById<View>(button).visibility)
            dialog.findViewById<View>(button).performClick()
            waitUntil { ShareAction.getLastShare() !== before }
            val share = ShareAction.getLastShare()!!
            assertEquals(platform, share.platform)
            val card = (share.media as UMImage).asBitmap()
            assertNotNull(card)
            // The card is drawn as wide as the screen.
            assertEquals(width, card.width)
        }
        row.findViewById<View>(R.id.mShareIv).performClick()
        // The copy-link button puts the item's flash page URL on the clipboard.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mShareUrl).performClick()
        assertTrue(clipboard()!!.endsWith("/page/flash/6"))
    }
}
