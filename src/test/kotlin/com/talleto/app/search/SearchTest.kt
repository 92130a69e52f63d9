package com.talleto.app.search

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talleto.app.AppTest
import com.talleto.app.R
import com.talleto.app.page.article.ArticleDetailActivity
import com.talleto.app.page.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SearchTest : AppTest() {
    /**
     * The type travels as the intent extra "type"; setup takes the activity through create, start
     * and resume before it is returned.
     */
    private fun open(type: SearchActivity.Type): SearchActivity =
            Robolectric.buildActivity(SearchActivity::class.java,
                    Intent().putExtra("type", type)).setup().get()

    /**
     * The field gets focus and text before the key events, so Enter is handled with the keyword
     * already in place; idle then runs what the screen posted in answer, such as a toast or the
     * start of a request.
     */
    private fun SearchActivity.enter(keyword: String) {
        // Robolectric keeps the activity's current focus on its own: hand it the field the user types in
        shadowOf(this).setCurrentFocus(findViewById<EditText>(R.id.mSearchEt).apply { requestFocus(); setText(keyword) })
        // a key press comes as a down and an up
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP))
            findViewById<EditText>(R.id.mSearchEt).dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_ENTER))
        idle()
    }

    /**
     * Rows are bound only once the list is measured and laid out; a fixed 1080 by 1920 pixel size
     * gives findViewHolderForAdapterPosition holders to return.
     */
    private fun RecyclerView.laidOut(): RecyclerView {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return this
    }

    /**
     * Reads one TextView per data item, in adapter order; a row beyond the 1920 pixel height has
     * no holder and the !! throws, so this suits short lists.
     */
    private fun RecyclerView.texts(id: Int) = laidOut().let {
        (0 until (adapter as BaseQuickAdapter<*, *>).data.size).map { p -> findViewHolderForAdapterPosition(p)!!.itemView.findViewById<TextView>(id).text.toString() }
    }

    private fun SearchActivity.history() = findViewById<RecyclerView>(R.id.mSearchHistoryRv).texts(R.id.mTagTv)

    /**
     * Each child of the tag layout is a ViewGroup holding its own mTagTv, and the children come in
     * the order shown.
     */
    private fun SearchActivity.hotKeywords(): List<String> {
        val tags = findViewById<ViewGroup>(R.id.mHotSearchTfl)
        return (0 until tags.childCount).map { (tags.getChildAt(it) as ViewGroup).findViewById<TextView>(R.id.mTagTv).text.toString() }
    }

    // J21
    @Test
    fun newsSearchShowsHotKeywordsResultsThatOpenTheArticleAndKeepsHistory() {
        val search = open(SearchActivity.Type.NEWS)
        waitUntil { search.hotKeywords().isNotEmpty() }
        // Hot keywords for the news screen are asked for with type 1; the video test expects 3.
        assertEquals("1", server.requests("keyword").last()["type"])
        assertEquals(listOf("fusion", "battery", "model", "editing", "chip"), search.hotKeywords())
        // Storage is new for every test, so there is no history yet and its block is hidden.
        assertEquals(View.GONE, search.findViewById<View>(R.id.mHistoryBlock).visibility)

        // a search asks for its first page (lid 0) once
        fun firstPages() = server.requests("article/search").count { it["lid"] == "0" }
        // Taken before the search, so only first-page requests caused by this one Enter are
        // compared below.
        val searches = firstPages()
        search.enter("fusion")
        val results = search.findViewById<RecyclerView>(R.id.mDataRv)
        waitUntil { (results.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        settle()
        assertEquals(searches + 1, firstPages())
        assertEquals("fusion", server.requests("article/search").last()["key"])
        assertEquals(listOf("Private fusion funding doubles", "A new record for fusion energy output"), results.texts(R.id.mTitleTv))
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("11", shadowOf(search).nextStartedActivity.getStringExtra(ArticleDetailActivity.KEY_NEWS_ID))

        // history: newest first, a hot keyword joins it, one entry removed, then all cleared
        val again = open(SearchActivity.Type.NEWS)
        waitUntil { again.hotKeywords().isNotEmpty() }
        // A fresh screen reads back the history the search above saved.
        assertEquals(listOf("fusion"), again.history())
        (again.findViewById<ViewGroup>(R.id.mHotSearchTfl).getChildAt(1)).performClick()
        idle()
        // Tapping the hot keyword at index 1 ("battery") fills the field with it and also adds it
        // to the history, as the next screen shows.
        assertEquals("battery", again.findViewById<EditText>(R.id.mSearchEt).text.toString())

        val third = open(SearchActivity.Type.NEWS)
        // Newest first: "battery", added after "fusion", leads the list.
        assertEquals(listOf("battery", "fusion"), third.history())
        val rows = third.findViewById<RecyclerView>(R.id.mSearchHistoryRv)
        // The remove icon on row 0 drops only that entry.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.mRemoveTagIv).performClick()
        idle()
        assertEquals(listOf("fusion"), third.history())
        third.findViewById<View>(R.id.mRemoveAllHistoryBtn).performClick()
        idle()
        // Clearing all hides the whole history block, and a new screen then finds nothing saved.
        assertEquals(View.GONE, third.findViewById<View>(R.id.mHistoryBlock).visibility)
        assertEquals(emptyList<String>(), open(SearchActivity.Type.NEWS).history())
    }

    // J21
    @Test
    fun blankKeywordIsRefusedAndVideoSearchShowsVideos() {
        val search = open(SearchActivity.Type.VIDEO)
        waitUntil { search.hotKeywords().isNotEmpty() }
        // Video search asks for hot keywords with type 3 and sends its searches to movie/index
        // with the keyword as title.
        assertEquals("3", server.requests("keyword").last()["type"])
        val searches = server.requests("movie/index").size
        // A keyword of only spaces is refused with a toast and sends no request, so the count
        // stays the same.
        search.enter("   ")
        assertEquals("请输入关键字", lastToast())
        assertEquals(searches, server.requests("movie/index").size)

        search.enter("fusion")
        val results = search.findViewById<RecyclerView>(R.id.mDataRv)
        waitUntil { (results.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        assertEquals("fusion", server.requests("movie/index").last()["title"])
        assertEquals(listOf("A tour of a fusion lab"), results.texts(R.id.tv_title))

        // searching again at once: the first results' loading cover ends after the page has gone
        search.enter("battery")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        waitUntil { server.requests("movie/index").last()["title"] == "battery" }
    }
}
