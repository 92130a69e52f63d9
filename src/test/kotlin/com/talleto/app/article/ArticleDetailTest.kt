/*
 * Drives the article detail screen end to end under Robolectric, against the server whose requests
 * `server` records. DetailTest holds the steps that both detail screens share. It logs users in,
 * routes a Rule through RouterHelper into the real screen, reads the comment list and the latest
 * dialog, and posts straight to the server as the current user to check what a tap stored. Each
 * test opens a screen, taps views, waits for the result in the UI or in `server.requests`, then
 * asserts. The RenderedWebView shadow is applied through the class's @Config and gives the
 * article's WebView a page height.
 */
package com.talleto.app.article

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.talleto.app.AppTest
import com.talleto.app.R
import com.talleto.app.adapter.CommentListAdapter
import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.factory.persistence.Account
import com.talleto.app.helper.RouterHelper
import com.talleto.app.pages.row
import com.talleto.app.page.ShowWebImageActivity
import com.talleto.app.page.account.LoginDefaultActivity
import com.talleto.app.page.article.ArticleDetailActivity
import com.talleto.app.page.tag.TagDetailActivity
import com.talleto.app.page.user.UserLoginInstructionActivity
import com.talleto.app.page.vip.SpecialColumnActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Robolectric's WebView renders nothing; this one reports a rendered page height, as a device would. */
@Implements(WebView::class)
class RenderedWebView : ShadowWebView() {
    @Implementation
    fun getContentHeight(): Int = 800
}

/** Shared steps of the article and quick-news detail tests. */
abstract class DetailTest : AppTest() {
    /**
     * Application context from Robolectric; the visitor test casts it to Application to reach the
     * app-wide shadow.
     */
    val app: Context get() = RuntimeEnvironment.getApplication()

    /** Logs a new user in and fills the profile that comments need. */
    fun loginWithProfile() {
        // login() runs first, so the profile update below is made for the user who is logged in.
        login()
        // state moves from 3 to 4, so each wait below passes only after its own callback has run,
        // and the second wait cannot pass on the first callback.
        var state = 0
        val profile = mutableMapOf("name" to "Li Lei", "email" to "li@example.com", "company_name" to "Acme",
                "vocation" to "IT", "job" to "Engineer")
        // Only a success callback is passed, so if the update fails, state stays 0 and the wait's
        // condition never holds.
        AccountHelper.updateUserInfo(profile, { state = 3 }, null)
        waitUntil { state == 3 }
        // The user is fetched again after the update, and the wait also checks job, so
        // Account.user holds the full profile that posting a comment needs. A plain login() leaves
        // the profile incomplete, which the visitor test uses to reach the instruction page.
        AccountHelper.getUser({ state = 4 })
        waitUntil { state == 4 && Account.user?.job == "Engineer" }
    }

    /** Asks the stand-in directly, as the current user. */
    fun api(path: String, vararg params: Pair<String, String>): String {
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // Account.token!! throws if nobody is logged in, so call this only after a login. Only
        // values are URL-encoded and keys go in as written. For example, api("collect/list",
        // "type" to "1") sends type=1&token= followed by the token.
        val body = (params.toList() + ("token" to Account.token!!))
                .joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
        c.outputStream.use { it.write(body.toByteArray()) }
        // Returns the whole response body as text; the tests search it for JSON fragments instead
        // of parsing it.
        return c.inputStream.bufferedReader().readText()
    }

    /** Opens [rule] from another screen, as a feed, push or message does, and waits for the title. */
    fun <A : Activity> open(rule: Rule, page: Class<A>): A {
        // A throwaway host activity does the routing, so the page gets exactly the intent that
        // RouterHelper builds for the rule, extras included.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        RouterHelper.startActivity(host, rule)
        // nextStartedActivity takes the routed intent off the host's queue, and the page is built
        // and set up from that intent.
        val a = Robolectric.buildActivity(page, shadowOf(host).nextStartedActivity).setup().get()
        // The title is filled only once the detail has loaded, so by the time this returns, the
        // page's data has arrived for the caller to assert on.
        waitUntil { a.findViewById<TextView>(R.id.mNewsTitleTv).text.isNotEmpty() }
        return a
    }

    fun comments(a: Activity): RecyclerView = a.findViewById(R.id.mCommentListRv)
    /**
     * The cast fails if the comment list's adapter is not a CommentListAdapter.
     */
    fun commentAdapter(a: Activity) = comments(a).adapter as CommentListAdapter

    /**
     * Returns the most recently shown dialog, so a call right after a tap reads the dialog that
     * the tap opened.
     */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        // idle() follows each click so the next line sees what the click set going.
        idle()
    }

}

/**
 * Every WebView in these tests uses RenderedWebView.
 */
@Config(shadows = [RenderedWebView::class])
class ArticleDetailTest : DetailTest() {

    /** Opens article [id] the way a feed does (rule "1") and lets its page finish rendering. */
    private fun open(id: String): ArticleDetailActivity {
        // Rule type "1" is the article type; MainTabsTest checks that the router maps it to
        // ArticleDetailActivity.
        val a = open(Rule("1", id), ArticleDetailActivity::class.java)
        val wv = a.findViewById<WebView>(R.id.mNewsWv)
        // The WebView client's onPageFinished is invoked by hand, so the screen's after-load code
        // runs in the test, with the shadowed page height.
        shadowOf(wv).webViewClient.onPageFinished(wv, "about:blank")
        return a
    }

    // J13
    @Test
    fun openedArticleShowsTitleBodyTagsColumnRelatedAndComments() {
        // Account.user is set even before any login(), which the visitor test relies on, so this
        // waits for that account and not for a login.
        waitUntil { Account.user != null }
        val a = open("12")
        assertEquals("Open models and the research commons", a.findViewById<TextView>(R.id.mNewsTitleTv).text.toString())
        val wv = a.findViewById<WebView>(R.id.mNewsWv)
        assertTrue(shadowOf(wv).lastLoadDataWithBaseURL.data.contains("Open weights let universities"))
        // Article 12 has two tags, and the flow view holds one child view per tag.
        assertEquals(2, a.findViewById<android.view.ViewGroup>(R.id.mTagsFlowView).childCount)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.mColumnVg).visibility)
        assertTrue(a.findViewById<TextView>(R.id.mColumnNameTv).text.isNotEmpty())
        // Comments and related articles load separately from the title, so both are waited for
        // before anything is asserted about them.
        waitUntil { commentAdapter(a).data.size >= 2 && a.findViewById<RecyclerView>(R.id.mRecommendNewsListRv).adapter!!.itemCount > 0 }
        assertTrue(commentAdapter(a).data.any { it.content == "Good overview of the licences." })
        // tag → tag page, column card → column page, related article → another article
        (a.findViewById<android.view.ViewGroup>(R.id.mTagsFlowView).getChildAt(0)).performClick()
        // Tapping the first tag starts the tag screen. nextStartedActivity also removes that
        // intent from the queue, so the next check sees only the column tap.
        assertEquals(TagDetailActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.click(R.id.mColumnVg)
        assertEquals(SpecialColumnActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<RecyclerView>(R.id.mRecommendNewsListRv).row(0).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, next.component!!.className)
        // The related row must lead to a different article, not back to 12.
        assertFalse(next.getStringExtra(ArticleDetailActivity.KEY_NEWS_ID) == "12")
    }

    // J14
    @Test
    fun textSizeSetsWebViewZoomAndIsKeptForTheNextArticle() {
        waitUntil { Account.user != null }
        val a = open("4")
        // The style button opens a dialog, and its big-text button sets the size.
        a.click(R.id.mArticleStyleBtn)
        dialog().click(R.id.mBigTextBtn)
        // Big text means a WebView text zoom of 120 percent.
        assertEquals(120, a.findViewById<WebView>(R.id.mNewsWv).settings.textZoom)
        // textSize is in pixels, and dividing by scaledDensity gives sp. The title goes from 22sp
        // to 22 × 1.2 = 26.4sp, checked within 0.01.
        assertEquals(22f * 1.2f, a.findViewById<TextView>(R.id.mNewsTitleTv).textSize / a.resources.displayMetrics.scaledDensity, 0.01f)
        // The choice is stored as the text "120" in a file under the cache dir's ACache folder,
        // and waiting for the file makes sure the next screen can read it.
        waitUntil { File(a.cacheDir, "ACache/ARTICLE_DETAIL_TEXT_SIZE").let { it.exists() && it.readText() == "120" } }
        val b = open("7")
        // A fresh screen for article 7 starts at 120 without the dialog being touched, so the zoom
        // comes from the stored value.
        assertEquals(120, b.findViewById<WebView>(R.id.mNewsWv).settings.textZoom)
    }

    // J15
    @Test
    fun starCollectsArticleIntoFavouritesAndUncollects() {
        // A plain login() is enough here, because collecting does not check the profile.
        login()
        val a = open("3")
        val star = a.findViewById<View>(R.id.mCollectArticleBtn)
        assertFalse(star.isSelected)
        a.click(R.id.mCollectArticleBtn)
        waitUntil { star.isSelected }
        // The server records stype "1" for collecting and, further down, "2" for uncollecting.
        assertEquals("1", server.requests("collect").last()["stype"])
        // The trailing comma in "id":3, keeps ids such as 30 or 31 from matching.
        assertTrue(api("collect/list", "type" to "1").contains("\"id\":3,"))
        a.click(R.id.mCollectArticleBtn)
        waitUntil { !star.isSelected }
        assertEquals("2", server.requests("collect").last()["stype"])
        // This checks the server's own list and not only the star, so the uncollect must really
        // have reached the server.
        assertFalse(api("collect/list", "type" to "1").contains("\"id\":3,"))
    }

    // J16
    @Test
    fun commentPostReplyLikeReportAndDeleteOwn() {
        // loginWithProfile is used because with an incomplete profile the comment button leads to
        // the instruction page instead of the box, as the visitor test shows.
        loginWithProfile()
        val a = open("10")
        val list = comments(a)
        // post
        a.click(R.id.mShowInputCommentDialogBtn)
        dialog().findViewById<EditText>(R.id.mCommentEt).setText("Which enzymes?")
        dialog().click(R.id.mPublishBtn)
        // New comments go to the top of the list, so its first item is the one just posted.
        waitUntil { commentAdapter(a).data.firstOrNull()?.content == "Which enzymes?" }
        // The toast text is the app's message that the comment was published.
        assertEquals("评论发布成功", lastToast())
        // Kept so later steps can check that replies point at it and that it gets deleted.
        val mine = commentAdapter(a).data.first()
        // reply to it
        list.row(0).performClick()
        // A tap on a comment row opens its action dialog.
        idle()
        dialog().click(R.id.mReplyBtn)
        // The reply box hint names the author of the comment being answered.
        assertEquals("回复 ${mine.nick_name}:", dialog().findViewById<EditText>(R.id.mCommentEt).hint.toString())
        dialog().findViewById<EditText>(R.id.mCommentEt).setText("Answering myself")
        dialog().click(R.id.mPublishBtn)
        waitUntil { commentAdapter(a).data.first().items.orEmpty().any { it.content == "Answering myself" } }
        // A reply is sent with pid set to the id of the comment it answers.
        assertEquals(mine.id.toString(), server.requests("comment/create").last()["pid"])
        // the reply shows under the comment, and a tap on it answers in the same thread
        waitUntil { list.row(0).findViewById<ViewGroup>(R.id.mRepliesVg).run { childCount == 1 && visibility == View.VISIBLE } }
        val reply = list.row(0).findViewById<ViewGroup>(R.id.mRepliesVg).getChildAt(0) as TextView
        // A reply line ends with ": " followed by the reply text.
        assertTrue(reply.text.endsWith(": Answering myself"))
        reply.performClick()
        idle()
        dialog().click(R.id.mReplyBtn)
        dialog().findViewById<EditText>(R.id.mCommentEt).setText("And again")
        dialog().click(R.id.mPublishBtn)
        waitUntil { commentAdapter(a).data.first().items.orEmpty().any { it.content == "And again" } }
        // Answering the reply still sends the top comment's id as pid, so the new reply lands in
        // the same thread.
        assertEquals(mine.id.toString(), server.requests("comment/create").last()["pid"])
        // like
        list.row(0).findViewById<View>(R.id.mThumbUpBtn).performClick()
        waitUntil { lastToast() == "点赞成功" }
        // A like is sent with good set to "1".
        assertEquals("1", server.requests("comment/good").last()["good"])
        // report
        list.row(0).performClick()
        idle()
        // Reporting reuses the comment box, and the text typed there is sent as the report's
        // content.
        dialog().click(R.id.mInformBtn)
        dialog().findViewById<EditText>(R.id.mCommentEt).setText("spam")
        dialog().click(R.id.mPublishBtn)
        waitUntil { lastToast() == "举报成功" }
        assertEquals("spam", server.requests("comment/report").last()["content"])
        // delete own
        list.row(0).performClick()
        idle()
        // The delete button shows because the comment belongs to the logged-in user.
        assertEquals(View.VISIBLE, dialog().findViewById<View>(R.id.mDeleteBtn).visibility)
        dialog().click(R.id.mDeleteBtn)
        // Waits for both the toast and the comment's removal from the adapter data.
        waitUntil { lastToast() == "删除成功" && commentAdapter(a).data.none { it.id == mine.id } }
    }

    // J16
    @Test
    fun commentListLoadsMoreAfterTheFirstTenAndOthersCommentsCannotBeDeleted() {
        loginWithProfile()
        val a = open("11")
        // Eleven comments are posted, one more than the first page holds.
        repeat(11) {
            a.click(R.id.mShowInputCommentDialogBtn)
            dialog().findViewById<EditText>(R.id.mCommentEt).setText("note $it")
            dialog().click(R.id.mPublishBtn)
            // Each post is waited for before the next one, so the newest is on top, in the order
            // note 10 down to note 0.
            waitUntil { commentAdapter(a).data.firstOrNull()?.content == "note $it" }
        }
        // the first page holds ten; reaching its end asks for the rest after the tenth
        waitUntil { comments(a).row(0) != null && commentAdapter(a).data.size == 11 }
        // data[9] is the tenth comment, the last one on the first page. The load-more request
        // carries its id as lid, with the article id 11 as id.
        val tenth = commentAdapter(a).data[9].id.toString()
        assertTrue(server.requests("comment").any { it["lid"] == tenth && it["id"] == "11" })
        // another user sees no delete on them
        loginWithProfile()
        val b = open("11")
        waitUntil { commentAdapter(b).data.isNotEmpty() }
        comments(b).row(0).performClick()
        idle()
        // For someone else's comment the delete button is GONE, not merely disabled.
        assertEquals(View.GONE, dialog().findViewById<View>(R.id.mDeleteBtn).visibility)
    }

    // J16 J15 J17
    @Test
    fun visitorIsSentToLoginAndIncompleteProfileToTheInstructionPage() {
        // No login() has happened yet, so the account here is a visitor.
        waitUntil { Account.user != null }
        val a = open("2")
        // Login screens started in this test are read from the application's shadow.
        val shadowApp = shadowOf(app as android.app.Application)
        a.click(R.id.mShowInputCommentDialogBtn)
        assertEquals(LoginDefaultActivity::class.java.name, shadowApp.nextStartedActivity.component!!.className)
        a.click(R.id.mCollectArticleBtn)
        assertEquals(LoginDefaultActivity::class.java.name, shadowApp.nextStartedActivity.component!!.className)
        // The star stays unselected, so nothing was collected.
        assertFalse(a.findViewById<View>(R.id.mCollectArticleBtn).isSelected)
        val follow = a.findViewById<View>(R.id.mDetailAuthor).findViewById<TextView>(R.id.mDetailFocusBtn)
        follow.performClick()
        idle()
        // Following as a visitor leaves the button unselected and sends the visitor to login.
        assertFalse(follow.isSelected)
        assertEquals(LoginDefaultActivity::class.java.name, shadowApp.nextStartedActivity.component!!.className)
        // replying to a comment goes to login too, and no reply box opens
        val c = open("12")
        waitUntil { commentAdapter(c).data.isNotEmpty() }
        comments(c).row(0).performClick()
        idle()
        dialog().click(R.id.mReplyBtn)
        assertEquals(LoginDefaultActivity::class.java.name, shadowApp.nextStartedActivity.component!!.className)
        // Choosing reply sends a visitor to login and closes the action dialog instead of opening
        // a reply box.
        assertFalse(dialog().isShowing)

        // login() without a profile gives a user whose comment button leads to the instruction
        // page, not to the comment box.
        login()
        val b = open("2")
        b.click(R.id.mShowInputCommentDialogBtn)
        assertEquals(UserLoginInstructionActivity::class.java.name, shadowApp.nextStartedActivity.component!!.className)
    }

    // J17 J18
    @Test
    fun followAuthorAndSubscribeColumnFromTheArticle() {
        login()
        val a = open("6")
        val follow = a.findViewById<View>(R.id.mDetailAuthor).findViewById<TextView>(R.id.mDetailFocusBtn)
        assertFalse(follow.isSelected)
        follow.performClick()
        // Waits until a follow request carrying this user's token is recorded and the button is
        // selected.
        waitUntil { server.requests("follow").lastOrNull()?.get("token") == Account.token && follow.isSelected }
        // The server's follow/mine list for type "1" must now show object_id 1.
        assertTrue(api("follow/mine", "type" to "1").contains("\"object_id\":1"))
        follow.performClick()
        // A second tap unfollows, and both the server list and the button must agree.
        waitUntil { !api("follow/mine", "type" to "1").contains("\"object_id\":1") && !follow.isSelected }

        val subscribe = a.findViewById<TextView>(R.id.mSubscriptionBtn)
        assertFalse(subscribe.isSelected)
        subscribe.performClick()
        // The subscribe button shows its state as text, 已订阅 when subscribed and 订阅 when not, and
        // the server's type "4" list must match.
        waitUntil { api("follow/mine", "type" to "4").contains("\"object_id\":1") && subscribe.text.toString() == "已订阅" }
        subscribe.performClick()
        waitUntil { !api("follow/mine", "type" to "4").contains("\"object_id\":1") && subscribe.text.toString() == "订阅" }
    }

    // J19
    @Test
    fun shareToWechatMomentsWeiboAndCopyLink() {
        waitUntil { Account.user != null }
        // The two share targets' packages are installed before the share dialog opens.
        install("com.tencent.mm", "com.sina.weibo")
        val a = open("8")
        // The expected shared link for article 8 is the server's page/article/8.
        val url = server.baseUrl() + "page/article/8"
        a.click(R.id.mArticleShareBtn)
        dialog().click(R.id.mShareToFriendBtn)
        waitUntil { ShareAction.getLastShare()?.platform == SHARE_MEDIA.WEIXIN }
        // A friend share sends a web link whose URL is the article page.
        assertEquals(url, (ShareAction.getLastShare().media as UMWeb).toUrl())
        // This button is clicked on the activity itself, without reopening the share dialog.
        a.click(R.id.mShareToFriendQuanBtn)
        waitUntil { ShareAction.getLastShare()?.platform == SHARE_MEDIA.WEIXIN_CIRCLE }
        a.click(R.id.mArticleShareBtn)
        dialog().click(R.id.mShareToWbBtn)
        waitUntil { ShareAction.getLastShare()?.platform == SHARE_MEDIA.SINA }
        a.click(R.id.mArticleShareBtn)
        dialog().click(R.id.mShareUrl)
        // Copying the link puts the same URL on the clipboard.
        assertEquals(url, clipboard())
    }

    // J20
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tappedBodyImageOpensViewerAndLongPressSavesIt() {
        waitUntil { Account.user != null }
        val a = open("9")
        val wv = a.findViewById<WebView>(R.id.mNewsWv)
        assertTrue(shadowOf(wv).lastLoadedUrl.contains("insideImg"))
        val img = server.baseUrl() + "img/article-9-body.png"
        (shadowOf(wv).getJavascriptInterface("imageListener") as ArticleDetailActivity.ImageClickWebViewInterface).openImage(img)
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(ShowWebImageActivity::class.java.name, intent.component!!.className)
        // The viewer receives the image URL in its "img" extra.
        assertEquals(img, intent.getStringExtra("img"))

        // Storage write permission is granted first, because the save goes to external storage.
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val viewer = Robolectric.buildActivity(ShowWebImageActivity::class.java, intent).setup().get()
        // mImageByteArray is filled once the viewer has the image bytes, and saving works from
        // them.
        waitUntil { viewer.mImageByteArray != null }
        viewer.findViewById<View>(R.id.mImage).performLongClick()
        idle()
        dialog().click(R.id.mSaveBtn)
        // Saved images go into the Sciphi folder of external storage; the test accepts any
        // non-empty .jpg there.
        val saved = File(Environment.getExternalStorageDirectory(), "Sciphi").listFiles().orEmpty()
        assertTrue(saved.any { it.name.endsWith(".jpg") && it.length() > 0 })
        assertTrue(lastToast()!!.startsWith("图片已经保存至"))
    }
}
