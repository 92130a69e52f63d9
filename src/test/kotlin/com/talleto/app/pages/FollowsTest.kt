/*
 * Exercises the follow flows against the test server: the interest picker, where tapping tag,
 * author and column rows sends a follow and a second tap takes it back, and the my-follows screen,
 * which lists follows seeded beforehand on three pager tabs and opens the matching detail page.
 * Each step acts on the UI, then polls with waitUntil until the server's recorded follow requests
 * or the adapter data show the outcome. The private helpers find a fragment's list by type, count
 * its adapter data and check the newest follow request field by field.
 */
package com.talleto.app.pages

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talleto.app.AppTest
import com.talleto.app.R
import com.talleto.app.account.tapMineRow
import com.talleto.app.common.app.Application
import com.talleto.app.factory.data.helper.ColumnHelper
import com.talleto.app.factory.model.api.FollowListReq
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.account.LoginDefaultActivity
import com.talleto.app.page.author.AuthorDetailActivity
import com.talleto.app.page.tag.FirstTagActivity
import com.talleto.app.page.tag.TagActivity
import com.talleto.app.page.tag.TagAuthorFragment
import com.talleto.app.page.tag.TagColumnFragment
import com.talleto.app.page.tag.TagDetailActivity
import com.talleto.app.page.tag.TagFirstAuthorFragment
import com.talleto.app.page.tag.TagFirstColumnFragment
import com.talleto.app.page.tag.TagFirstTagFragment
import com.talleto.app.page.tag.TagTagFragment
import com.talleto.app.page.vip.SpecialColumnActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class FollowsTest : AppTest() {
    /**
     * Takes the first attached fragment of type F, so it throws if none is attached yet, and needs
     * that fragment's view to exist; inside this class a plain listOf(...) call without a
     * FragmentActivity receiver still resolves to the Kotlin one.
     */
    private inline fun <reified F : Fragment> FragmentActivity.listOf(): RecyclerView {
        val f = supportFragmentManager.fragments.filterIsInstance<F>().first()
        return f.view!!.findViewById(R.id.mListRv)
    }

    /**
     * Counts adapter data only, so an empty view or a load-more row never makes a list look
     * filled.
     */
    private fun RecyclerView.count() = dataCount()

    /**
     * True only when the newest follow request matches all three fields; with no follow request
     * yet the null falls through to false, and an older matching request does not count, which
     * lets waitUntil wait for this exact follow or unfollow.
     */
    private fun lastFollow(id: String, type: String, stype: String) =
            server.requests("follow").lastOrNull()?.let { it["id"] == id && it["type"] == type && it["stype"] == stype } == true

    // J30
    @Test
    fun interestPickerFollowsTagsAuthorsAndColumnsPageByPage() {
        // a visitor is sent to log in instead
        waitUntil { Account.isVisitor }
        // Still a visitor here, so the same call that later opens the picker must start the login
        // screen through the application context instead.
        FirstTagActivity.show(Application.instance, FirstTagActivity.Type.YES)
        assertEquals(LoginDefaultActivity::class.java.name, appStarted()!!.component!!.className)
        login("13900003001")
        FirstTagActivity.show(Application.instance, FirstTagActivity.Type.YES)
        // The picker is built from the exact intent the app started, so the extras set by show
        // reach the activity under test.
        val intent = appStarted()!!
        assertEquals(FirstTagActivity::class.java.name, intent.component!!.className)
        val a = open { Robolectric.buildActivity(FirstTagActivity::class.java, intent).setup() }
        val next = a.findViewById<TextView>(R.id.mClickBtn)
        // 标签
        val tags = a.listOf<TagFirstTagFragment>()
        waitUntil { tags.count() > 0 }
        val tag = tags.row(0).findViewById<TextView>(R.id.mColumnDesTv)
        assertEquals("Large models", tag.text.toString())
        // Kept so the colour after the tap can be compared with the unfollowed one.
        val unselectedColor = tag.currentTextColor
        tags.row(0).performClick()
        waitUntil { lastFollow("1", "3", "1") }
        assertTrue(tags.row(0).isSelected)
        assertNotEquals(unselectedColor, tag.currentTextColor)
        // the row drawn again still shows the follow, and a second tap takes it back
        tags.adapter!!.notifyItemChanged(0)
        assertTrue(tags.row(0).isSelected)
        tags.row(0).performClick()
        waitUntil { lastFollow("1", "3", "2") }
        next.performClick()
        idle()
        // After the tags page the button text is "下一步"; it reads "完成" only on the last page, and a
        // tap there finishes the activity.
        assertEquals("下一步", next.text.toString())
        // 作者: not followed shows the subscribe button; a tap follows with the author's type
        val authors = a.listOf<TagFirstAuthorFragment>()
        waitUntil { authors.count() > 0 }
        val subscribe = authors.row(0).findViewById<TextView>(R.id.mSubscriptionBtn)
        // Comparing a pair checks visibility and label in one assertion, so a failure shows both.
        assertEquals(View.VISIBLE to "+ 订阅", subscribe.visibility to subscribe.text.toString())
        authors.row(0).performClick()
        waitUntil { lastFollow("1", "1", "1") }
        val subscribed = authors.row(0).findViewById<View>(R.id.mUnSubscriptionBtn)
        assertEquals(View.VISIBLE to "已订阅", subscribed.visibility to subscribed.contentDescription.toString())
        next.performClick()
        idle()
        assertEquals("完成", next.text.toString())
        // 专栏
        val columns = a.listOf<TagFirstColumnFragment>()
        waitUntil { columns.count() > 0 }
        columns.row(0).performClick()
        waitUntil { lastFollow("1", "4", "1") }
        // a second tap takes the follow back
        columns.row(0).performClick()
        waitUntil { lastFollow("1", "4", "2") }
        next.performClick()
        idle()
        assertTrue(a.isFinishing)
    }

    // J31
    @Test
    fun myFollowsListTagsAuthorsColumnsOpensThemAndReloadsAfterAChange() {
        login("13900003101")
        // Seeds three follows before the screen opens: tag "2" (type "3"), author "3" (type "2")
        // and column "3" (type "4"), which is why each tab later expects exactly one row; the
        // counter rises in the success callbacks only.
        var done = 0
        for ((id, type) in listOf("2" to "3", "3" to "2", "3" to "4")) {
            ColumnHelper.saveColumn(FollowListReq(id, type), { done++ }, null)
        }
        waitUntil { done == 3 }
        val main = tapMineRow(R.id.mFocusVg)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(TagActivity::class.java.name, intent.component!!.className)
        val a = open { Robolectric.buildActivity(TagActivity::class.java, intent).setup() }
        val vp = a.findViewById<android.support.v4.view.ViewPager>(R.id.mContentVp)

        val tags = a.listOf<TagTagFragment>()
        waitUntil { tags.count() == 1 }
        assertEquals("Batteries", tags.row(0).findViewById<TextView>(R.id.mNicknameTv).text.toString())
        tags.row(0).performClick()
        val tagPage = shadowOf(a).nextStartedActivity
        assertEquals(TagDetailActivity::class.java.name, tagPage.component!!.className)
        assertEquals("2", tagPage.getStringExtra(TagDetailActivity.KEY_COLUMN_ID))

        // Moving the pager and idling lets the authors fragment create its view before listOf
        // looks for it.
        vp.currentItem = 1
        idle()
        val authors = a.listOf<TagAuthorFragment>()
        waitUntil { authors.count() == 1 }
        assertEquals("Mei Tan", authors.row(0).findViewById<TextView>(R.id.mAuthorNameTv).text.toString())
        authors.row(0).performClick()
        val authorPage = shadowOf(a).nextStartedActivity
        assertEquals(AuthorDetailActivity::class.java.name, authorPage.component!!.className)
        assertEquals("3", authorPage.getStringExtra(AuthorDetailActivity.KEY_AUTHOR_ID))
        // unfollowed there: the page returns 200 and the list reloads without it
        var removed = false
        // The unfollow must be stored on the server before the result arrives, or the reload
        // triggered by the 200 result could still list the author.
        ColumnHelper.removeColumn(FollowListReq("3", "2"), { removed = true }, null)
        waitUntil { removed }
        // Delivers the author page's result as if it had returned; the authors list reacts to the
        // 200 code by loading again, so its count drops from 1 to 0.
        shadowOf(a).receiveResult(authorPage, 200, null)
        waitUntil { authors.count() == 0 }

        vp.currentItem = 2
        idle()
        val columns = a.listOf<TagColumnFragment>()
        waitUntil { columns.count() == 1 }
        assertEquals("Energy Weekly", columns.row(0).findViewById<TextView>(R.id.mTitleTv).text.toString())
        columns.row(0).performClick()
        val columnPage = shadowOf(a).nextStartedActivity
        assertEquals(SpecialColumnActivity::class.java.name, columnPage.component!!.className)
        assertEquals("3", columnPage.getStringExtra(SpecialColumnActivity.KEY_COLUMN_ID))
    }
}
