/*
 * Drives the quick-news detail screen, reusing DetailTest's routing, comment and dialog steps.
 * Each test opens a quick news item through a type "4" rule. The tests then check its content, the
 * full-text link to an article, the login redirect for visitors, collecting and commenting, and
 * sharing. Requests that the server records show that quick-news comments and collects are sent
 * with type "3".
 */
package com.talleto.app.article

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talleto.app.R
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.account.LoginDefaultActivity
import com.talleto.app.page.article.ArticleDetailActivity
import com.talleto.app.page.article.QuickNewsDetailActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class QuickNewsDetailTest : DetailTest() {

    /** Opens quick news [id] the way a rule (push, banner, message) does. */
    private fun open(id: String) = open(Rule("4", id), QuickNewsDetailActivity::class.java)

    // J24
    @Test
    fun ruleOpensQuickNewsWithContentCommentsAndFullTextLink() {
        waitUntil { Account.user != null }
        val a = open("8")
        assertEquals("Open model study", a.findViewById<TextView>(R.id.mNewsTitleTv).text.toString())
        // The publish time reads as a four-digit year, 年, a two-digit month, 月, a two-digit day,
        // 日, a space, then hours:minutes.
        assertTrue(a.findViewById<TextView>(R.id.mNewsPublishTimeTv).text.matches(Regex("\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}")))
        val content = a.findViewById<TextView>(R.id.mNewsTV)
        assertTrue(content.text.startsWith("A survey counts how open models are used in research."))
        waitUntil { commentAdapter(a).data.any { it.content == "Link to the survey?" } }
        // Comments for quick news are requested with type "3".
        assertEquals("3", server.requests("comment").last()["type"])
        // "查看全文" opens the article it points to
        val text = content.text as Spanned
        // single() also checks that the text holds exactly one clickable span, the full-text link.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(content)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, next.component!!.className)
        // Quick news 8 points to article 12.
        assertEquals("12", next.getStringExtra(ArticleDetailActivity.KEY_NEWS_ID))
        // a visitor who collects or comments is sent to log in
        a.click(R.id.mCollectArticleBtn)
        assertEquals(LoginDefaultActivity::class.java.name, shadowOf(app as android.app.Application).nextStartedActivity.component!!.className)
        a.click(R.id.mShowInputCommentDialogBtn)
        assertEquals(LoginDefaultActivity::class.java.name, shadowOf(app as android.app.Application).nextStartedActivity.component!!.className)
        assertFalse(a.findViewById<View>(R.id.mCollectArticleBtn).isSelected)
    }

    // J24
    @Test
    fun collectAndCommentOnQuickNews() {
        loginWithProfile()
        val a = open("7")
        val star = a.findViewById<View>(R.id.mCollectArticleBtn)
        a.click(R.id.mCollectArticleBtn)
        waitUntil { star.isSelected }
        // Collecting quick news is sent with type "3" and shows up in collect/list under type "3".
        assertEquals("3", server.requests("collect").last()["type"])
        assertTrue(api("collect/list", "type" to "3").contains("\"id\":7,"))
        a.click(R.id.mCollectArticleBtn)
        waitUntil { !star.isSelected }
        assertFalse(api("collect/list", "type" to "3").contains("\"id\":7,"))

        a.click(R.id.mShowInputCommentDialogBtn)
        dialog().findViewById<EditText>(R.id.mCommentEt).setText("When is the release?")
        dialog().click(R.id.mPublishBtn)
        waitUntil { commentAdapter(a).data.firstOrNull()?.content == "When is the release?" }
        assertEquals("评论发布成功", lastToast())
        // Comment creation for quick news is also sent with type "3".
        assertEquals("3", server.requests("comment/create").last()["type"])
    }

    // J24 J19
    @Test
    fun shareQuickNewsAsImageCardAndCopyItsLink() {
        waitUntil { Account.user != null }
        install("com.tencent.mm", "com.sina.weibo")
        val a = open("6")
        a.click(R.id.mArticleShareBtn)
        dialog().click(R.id.mShareToFriendBtn)
        waitUntil { ShareAction.getLastShare()?.platform == SHARE_MEDIA.WEIXIN }
        // Quick news is shared as an image card, where an article is shared as a web link.
        assertTrue(ShareAction.getLastShare().media is UMImage)
        a.click(R.id.mArticleShareBtn)
        dialog().click(R.id.mShareToWbBtn)
        waitUntil { ShareAction.getLastShare()?.platform == SHARE_MEDIA.SINA }
        a.click(R.id.mArticleShareBtn)
        dialog().click(R.id.mShareUrl)
        // The copied link is built from page/flash/ and the quick news id.
        assertEquals(server.baseUrl() + "page/flash/6", clipboard())
    }
}
