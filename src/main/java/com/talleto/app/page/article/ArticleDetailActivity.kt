package com.talleto.app.page.article

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.talleto.app.R
import com.talleto.app.adapter.CommentListAdapter
import com.talleto.app.adapter.NewsListAdapter
import com.talleto.app.dialog.ArticleStyleSettingDialog
import com.talleto.app.dialog.CommentClickDialog
import com.talleto.app.dialog.InputCommentDialog
import com.talleto.app.dialog.InputComplaintDialog
import com.talleto.app.dialog.ShareDialog
import com.talleto.app.factory.data.helper.checkUserInfo
import com.talleto.app.factory.model.api.Comment
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.NewsDetail
import com.talleto.app.factory.model.api.NewsLabel
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.article.ArticleDetailContract
import com.talleto.app.factory.presenter.article.ArticleDetailPresenter
import com.talleto.app.utils.AppUtil
import com.talleto.app.utils.CopyUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.util.LinkedList
import kotlin.properties.Delegates.observable

class ArticleDetailActivity : AppCompatActivity() {


     /**
        * Body Widget
        */
        val mWvSlider by lazy { bind<WebView>(R.id.room_detail_web) }

        val mTvDate by lazy { bind<TextView>(R.id.tv_article_time) }
        val mTvPv by lazy { bind<TextView>(R.id.tv_news_pv) }
        val mTvLabel by lazy { bind<TagFlowLayout>(R.id.flow_layout) }
        val mTvCopyTip by lazy { bind<TextView>(R.id.tv_copy_tip) }

        /**
        * Near Company
        */
        val mCompanyLabel by lazy { bind<FlowLayout>(R.id.flow_layout_related_company) }
        val mCompanyEmpty by lazy { bind<View>(R.id.empty_related_company)}

        /**
        * Comment
        */
        val mEmptyComment by lazy {
                // The click listener is attached only when this property is first read, not when
                // the activity starts.
                bind<View>(R.id.empty_comment).apply { setOnClickListenerWithCheck(this@ArticleDetailActivity) { mInputCommentDialog.show() } }
        }
        val mRvComment by lazy {bind<RecyclerView>(R.id.rv_comment_list)}
        private val mCreateCommentAction by lazy { bind<View>(R.id.tv_article_reply) }
        /**
         * The getter rebuilds and trims this placeholder HTML on every read instead of caching it.
         */
        private val mEmptyContentOriginal
                get() = """
                        <h3 style="margin-top: 0px; margin-bottom: 0px; padding-top: 0px; padding-bottom: 0px; font-family: Microsoft YaHei; font-size: 30px;">标题为空</h3>
                        <div class="article-info" style="font-size: 14px; margin-top: 0px; margin-bottom: 0px; padding-top: 20px; padding-bottom: 20px; border-bottom-style: solid; color: rgb(102, 102, 102); line-height: 20px;">
                        <p>作者：年幼的淑女<p>
                        <p>时间：15:10:23<p>
                        <p>来源：人生导师</p>
                        </div>
                        <p style="margin-top: 15px; margin-bottom: 15px; padding-top: 0px; padding-bottom: 0px; color: rgb(51, 51, 51); font-family: 宋体; font-size: 14px; line-height: 30px; text-align: justify;">文章内容为空</p>
                        <p style="margin-top: 15px; margin-bottom: 15px; padding-top: 0px; padding-bottom: 0px; font-family: 宋体; font-size: 14px; line-height: 30px; text-align: center;">
                        <br>
                        </p>""".trimIndent()
        private val mEmptyContentSummary
                get() = "暂时没有更多文章"
        /**** EXTRA AND PRESENTER  ****/
        val mNewsId: String by lazy { bindString(R.string.extra_id) }
        /**
         * Built on first access. Every caller goes through ?., so while this is null, comment,
         * reply, complaint, delete and load-more requests are silently dropped.
         */
        private val mPresenter: ArticleDetailContract.IPresenter? by lazy { (newsDetail workWith ArticleDetailPresenter(this)).presenter }
        @JvmField
        var mBrightness: Int = 0
        var mTextSize: Int = 0
        val mInputCommentDialog by lazy {
                object : InputCommentDialog(this, mNewsId) {
                        override fun onSubmit(comment: String, newsId: String, srcCommentId: String?, parentId: String?) {
                                // The presenter takes parentId before srcCommentId, the reverse of
                                // the callback's order. The newsId argument is unused because the
                                // dialog was already built with mNewsId.
                                mPresenter?.createComment(comment, parentId, srcCommentId)
                        }
                }
        }
        private val mCommentClickDialog by lazy {
              object : CommentClickDialog(this) {
                      override fun onReply(comment: Comment, id: String?) {
                              // One input dialog is shared by new comments and replies;
                              // replaceComment retargets it before showing, and id is null when
                              // replying to a top-level comment.
                              mInputCommentDialog.replaceComment(comment, id).show()
                      }

                      override fun onComplain(comment: Comment) {
                              mInputComplaintDialog.replaceComment(comment).show()
                      }

                      override fun onDelete(comment: Comment) {
                              mPresenter?.deleteComment(comment)
                      }
                }.configUserId(Account.userId)
        }
        val mInputComplaintDialog by lazy {
                object : InputComplaintDialog(this) {
                        override fun onSubmit(comment: Comment, complaintContent: String) {
                                mPresenter?.complainComment(comment, complaintContent)
                        }
                }
        }
        private val mShareDialog by lazy {
                object : ShareDialog<NewsDetail>(this){
                        override fun onShareToWeixin(data: NewsDetail) {startShareToFriend(data) }
                        override fun onShareToWeixinQuan(data: NewsDetail) { startShareToFriendQuan(data) }
                        override fun onShareToWeibo(data: NewsDetail) { shareToWeibo(data) }
                        override fun onShareUrl(data: NewsDetail) { CopyUtil.copy(data.url, this@ArticleDetailActivity) }
                }
        }
        /**
         * Assigning a value equal to the current one returns early, so the WebView and header load
         * only when the detail actually changes; the old value starts as null.
         */
        private var mNews: NewsDetail? by observable(null as? NewsDetail) { p, o, n ->
                if (o == n)return@observable
                // 加载WebView
                setupWebData(n)
                // 加载顶栏消息
                setupDate(n)
        }
        // 文章页面风格更改窗
        private val mArticleStyleSettingDialog: ArticleStyleSettingDialog by lazy {
                ArticleStyleSettingDialog(this@ArticleDetailActivity){
                        setOnBrightnessBarChange {
                                // The chosen level is kept so it can be read back later, then
                                // applied to this window only.
                                mBrightness = it
                                AppUtil.changeScreenBrightness(window, it)
                        }
                        // Only the value is stored here; no view is updated by this callback.
                        setOnTextSizeChange { mTextSize = it }
                }
        }
        /////标签组
        val mTagsData = LinkedList<NewsLabel>()
        private val mTagsAdapter by lazy {
                object : TagAdapter<NewsLabel>(mTagsData) {
                        override fun getView(parent: FlowLayout, position: Int, t: NewsLabel): View {
                                return layoutInflater.inflate(R.layout.item_tag_news_detail, parent, false).apply {
                                        (findViewById<View>(R.id.tv_tag) as TextView).apply {
                                                text = t.name
                                        }
                                }
                        }
                }
        }

        private val mCommentAdapter by lazy {
                val adapter = CommentListAdapter(object : CommentListAdapter.OnClickListener {
                        override fun onThumb(comment: Comment) {
                                startThumbComment(comment)
                        }

                        override fun onCommentClick(comment: Comment) {
                                // A null pid marks a direct reply; the overload below passes the
                                // parent id for a reply inside a thread.
                                startReplyComment(comment, null)
                        }

                        override fun onCommentClick(comment: Comment, pid: String) {
                                startReplyComment(comment, pid)
                        }

                        override fun onLoadMore() {
                                mPresenter?.loadMoreComment()
                        }
                })
                adapter
        }
        /////////////最底部推荐新闻列表
        private val mRecommendNewsAdapter by lazy {
                object : NewsListAdapter() {
                        override fun onNewsClick(news: News) {
                                gotoNews(news)
                        }
                }
        }

        fun initWidget() {
                // Opens the comment input only when the user info check passes
                mCreateCommentAction.onClick {
                        // The dialog opens only when checkUserInfo returns a non-null result;
                        // otherwise the error callback runs.
                        checkUserInfo { showError(it) }?.let {
                                mInputCommentDialog.show()
                        }
                }
        }


}
