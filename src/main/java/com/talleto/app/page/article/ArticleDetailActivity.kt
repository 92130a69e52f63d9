/*
 * Shows one news article: the presenter loads the detail, comments and related news, and its
 * callbacks fill a header, a WebView body, a tag flow, author rows and lists. The detail callback
 * is the point where mNews, mShareInfo and beginTime get their values. Sharing, reading-time
 * logging and the VIP share-URL flow all read these values later. A cover layer fades against the
 * detail layer as the root frame slides, and each scroll of the inner NestedScrollView reports a
 * state to that frame. The text size and night mode are kept in ACache, so a new instance reads
 * back the last chosen values.
 */
package com.talleto.app.page.article

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talleto.app.R
import com.talleto.app.adapter.CommentListAdapter
import com.talleto.app.adapter.NewsListAdapter
import com.talleto.app.base.ACache
import com.talleto.app.common.CacheKeyEnum
import com.talleto.app.common.app.Application
import com.talleto.app.common.app.BasePresenterToolbarActivity
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.dialog.ArticleStyleSettingDialog
import com.talleto.app.dialog.CommentClickDialog
import com.talleto.app.dialog.InputCommentDialog
import com.talleto.app.dialog.InputComplaintDialog
import com.talleto.app.dialog.ShareDialog
import com.talleto.app.ext.focusSelected
import com.talleto.app.ext.loadLocalUTF8Html
import com.talleto.app.ext.resizeHeight
import com.talleto.app.ext.setToggleFocusListener
import com.talleto.app.ext.toGone
import com.talleto.app.ext.toVisible
import com.talleto.app.factory.data.helper.checkUserInfo
import com.talleto.app.factory.model.api.Comment
import com.talleto.app.factory.model.api.CommentDetail
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.NewsDetail
import com.talleto.app.factory.model.api.NewsDetailUmeng
import com.talleto.app.factory.model.api.NewsLabel
import com.talleto.app.factory.model.api.QuickNewsDetail
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.factory.model.api.SpecialInfo
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.article.ArticleDetailContract
import com.talleto.app.factory.presenter.article.NewsDetailPresenter
import com.talleto.app.helper.RecyclerViewHelper
import com.talleto.app.helper.RouterHelper
import com.talleto.app.page.ShowWebImageActivity
import com.talleto.app.page.author.AuthorDetailActivity
import com.talleto.app.page.tag.TagDetailActivity
import com.talleto.app.page.vip.SpecialColumnActivity
import com.talleto.app.third.helper.wechat.WechatShareHelper
import com.talleto.app.third.helper.weibo.WeiboShareHelper
import com.talleto.app.utils.AppUtil
import com.talleto.app.utils.CopyUtil
import com.talleto.app.utils.MapUtil
import com.talleto.app.utils.UMengShareCallBack
import com.talleto.app.view.NewsDetailAuthorLayout
import com.talleto.app.view.NewsFrameLayout
import com.talleto.app.view.video.xWebChromeClient
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_article_detail.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * mNews, mShareInfo and beginTime stay null until onRequestNewsDetailSuccess runs. Any handler
 * that unwraps mNews with !! depends on that callback having already delivered the article.
 */
class ArticleDetailActivity : BasePresenterToolbarActivity<ArticleDetailContract.IPresenter>(),
        ArticleDetailContract.IView, NewsDetailAuthorLayout.OnBackClickListener {
    companion object {
        const val KEY_NEWS_ID = "KEY_NEWS_ID"

        /**
         * Any flag is added on top of the extra that carries the news id. For example, show(ctx,
         * "42", Intent.FLAG_ACTIVITY_NEW_TASK) starts the page with both. Leave flag null to start
         * it with no extra flags.
         */
        fun show(context: Context, newsId: String, flag: Int? = null) {
            context.startActivity(Intent(context, ArticleDetailActivity::class.java).putExtra(KEY_NEWS_ID, newsId).apply {
                if (flag != null) {
                    addFlags(flag)
                }
            })
        }

        /**
         * 设置当前视频全屏
         */
        private fun setFullScreen(context: Activity) {
            // Changes the passed activity, not the WebView. It forces landscape orientation and
            // sets the window fullscreen flag through the same flag and mask, so other window
            // flags are left as they are.
            Log.i("视频全屏-->", "竖屏切换到横屏")
            //切换到横屏
            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            context.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        class JsObject(private val context: Activity) {
            @JavascriptInterface
            fun fullscreen() {
                println("返回结果")
                setFullScreen(context)
            }
        }
    }

    /**
     * Set when the article detail arrives. It is the start point for the reading time computed in
     * onDestroy and for the time string sent with the analytics event.
     */
    private var beginTime: Long? = null
    private var mNews: NewsDetail? = null
    override val activityName = "文章详情页"
    /**
     * Built from the article URL, title, summary and a logo bitmap. Every share path runs only
     * when this is non-null, so nothing is shared before the detail loads.
     */
    private var mShareInfo: ShareInfo? = null
    /**
     * Holds the latest total from onGotRefreshComment. The style dialog shows this count when it
     * opens.
     */
    private var commentNum: Int = 0
    //是否有文章头封面
    private var isHasCover = true
    internal var mColumnId: String? = null
    internal var mSpecial: SpecialInfo? = null
    /**
     * Null until the user moves the brightness bar. After that it overrides the system brightness
     * when the style dialog opens again.
     */
    internal var mBrightness: Int? = null

     /**
        * Body Widget
        */
        val mWvSlider by lazy { findViewById<WebView>(R.id.mNewsWv) }

        val mTvDate by lazy { findViewById<TextView>(R.id.mNewsPublishTimeTv) }
        val mTvLabel by lazy { findViewById<TagFlowLayout>(R.id.mTagsFlowView) }

        /**
        * Comment
        */
        val mEmptyComment by lazy {
                // Lazily takes the adapter's empty view and makes a tap on it open the comment
                // input. The adapter's empty view must already exist when this is first read.
                mCommentAdapter.emptyView.apply { setOnClickListener { mInputCommentDialog.show() } }
        }
        val mRvComment by lazy {findViewById<RecyclerView>(R.id.mCommentListRv)}
        private val mCreateCommentAction by lazy { findViewById<View>(R.id.mShowInputCommentDialogBtn) }
        /**
         * A getter, so the placeholder HTML string is built again on every read rather than
         * stored.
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

    override fun onRequestQuickNewsDetailSuccess(news: QuickNewsDetail) {
        super.onRequestQuickNewsDetailSuccess(news)
    }

    override fun authorClick(id: String, type: String) {
        AuthorDetailActivity.show(this, id, type)
    }

    /**
     * Result code 200 is also set by the finish button and by onBackPressed, so every exit path
     * reports the same result.
     */
    override fun back() {
        this.setResult(200)
        this.finish()
    }

    //关注作者
    val focusBtnToggleListener: (String, String, TextView, Boolean) -> Unit = FocusBtnToggleListener(this)

        // 文章页面风格更改窗
    private val mArticleStyleSettingDialog: ArticleStyleSettingDialog by lazy {
                // Built on the first tap of the style button. Its two callbacks route bar changes
                // back into this activity's state.
                ArticleStyleSettingDialog(this@ArticleDetailActivity){
                        // The value is stored as well as applied, so reopening the dialog starts
                        // from the brightness chosen here and not from the system value.
                        onBrightnessBarChange = {
                                mBrightness = it
                                AppUtil.changeScreenBrightness(window, it)
                        }
                        // The mTextSize setter applies the size to the page and keeps it in the cache.
                        onTextSizeChange = { mTextSize = it }
                }
    }

    private fun initNightMode() {

    }

    /**
     * Each share target hands the dialog's current NewsDetail to the matching helper. The copy
     * target puts the article URL on the clipboard.
     */
    private val mShareDialog: ShareDialog<NewsDetail> by lazy {
                object : ShareDialog<NewsDetail>(this){
                        override fun onShareToWeixin(data: NewsDetail) {startShareToFriend(data) }
                        override fun onShareToWeixinQuan(data: NewsDetail) { startShareToFriendQuan(data) }
                        override fun onShareToWeibo(data: NewsDetail) { shareToWeibo(data) }
                        override fun onShareUrl(data: NewsDetail) { CopyUtil.copy(data.url, this@ArticleDetailActivity) }
                }
    }
    //修改回复评论dialog
    private val mInputCommentDialog: InputCommentDialog by lazy {
                object : InputCommentDialog(this, getNewsId()) {
                        override fun onSubmit(comment: String, newsId: String, srcCommentId: String?, parentId: String?) {
                                // The presenter takes parentId before srcCommentId, the reverse of
                                // the callback's order; a reply to a top-level comment has no
                                // parentId, so that comment is the parent. The newsId argument is
                                // unused because the dialog was already built with getNewsId().
                                mPresenter?.createComment(comment, parentId ?: srcCommentId, srcCommentId)
                        }
                }
    }
    /**
     * Sends the reported comment and the typed reason to the presenter. onComplainSuccess clears
     * both again.
     */
    private val mInputComplaintDialog: InputComplaintDialog by lazy {
                object : InputComplaintDialog(this) {
                        override fun onSubmit(comment: Comment, complaintContent: String) {
                                mPresenter?.complainComment(comment, complaintContent)
                        }
                }
    }
    /**
     * The current account id is set when the dialog is built. startReplyComment sets it again
     * before every show, in case the account changed after the dialog was built.
     */
    private val mCommentClickDialog: CommentClickDialog by lazy {
              object : CommentClickDialog(this) {
                      override fun onReply(comment: Comment, id: String?) {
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

    //文章标签流式布局适配器
    private val mTagsAdapter: TagAdapter<NewsLabel> by lazy {
        // Bound to the mTagsData list itself. onRequestNewsDetailSuccess refills that list in
        // place and then calls notifyDataChanged, so the adapter never needs to be replaced.
        object : TagAdapter<NewsLabel>(mTagsData) {
            override fun getView(parent: FlowLayout, position: Int, t: NewsLabel): View? {
                // The view is inflated with attachToRoot false so that the flow layout can add it
                // itself. Each tag starts out unselected.
                val view = layoutInflater.inflate(R.layout.item_tabflowlayout_layout, parent, false) as TextView
                view.focusSelected(false)
                view.text = t.name
                return view
            }
        }
    }
    //评论列表适配器
    private val mCommentAdapter: CommentListAdapter by lazy {
                // A tap on a whole comment passes no pid, and a tap on a nested reply passes its
                // pid. Both go to startReplyComment, which opens the action dialog.
                CommentListAdapter(object : CommentListAdapter.OnClickListener {
                        override fun onThumb(comment: Comment) {
                                startThumbComment(comment)
                        }

                        override fun onCommentClick(comment: Comment) {
                                startReplyComment(comment, null)
                        }

                        override fun onCommentClick(comment: Comment, pid: String) {
                                startReplyComment(comment, pid)
                        }

                        // The presenter tracks the paging. Its results come back through
                        // onGotLoadMoreComment, which appends them.
                        override fun onLoadMore() {
                                mPresenter?.loadMoreComment()
                        }
                })
    }

    //推荐新闻列表适配器
    private val mRecommendNewsAdapter: NewsListAdapter by lazy {
                object : NewsListAdapter() {
                        override fun onNewsClick(news: News) {
                                gotoNews(news)
                        }
                }
    }

    //init布局id
    override val contentLayoutId: Int
        get() = R.layout.activity_article_detail

    /**
     * Lets the presenter reach the same adapter instance that this page binds to the comment list.
     */
    override fun getCommentListAdapter(): CommentListAdapter = mCommentAdapter
    /**
     * 初始化presenter
     */
    override fun initPresenter(): ArticleDetailContract.IPresenter {
        // getNewsId throws when the launch intent has no news id, so the presenter cannot be built
        // without one. The literal "1" is the same type string that gotoNews passes to Rule.
        return NewsDetailPresenter(this, getNewsId(), "1")
    }

    override fun initData() {
        super.initData()
        // Starts three independent requests. Each one answers through its own view callback, in
        // whatever order they finish.
        mPresenter?.requestNewsDetail()
        mPresenter?.refreshComment()
        mPresenter?.refreshCorrelation()
    }

    override fun onFocusAuthorSuccess(isFocus: Boolean) {
        mDetailAuthor.focusSelected(isFocus)
        mCoverAuthor.focusSelected(isFocus)
    }

    /**
     * Showing the loading view is immediate, but hiding it waits 500 ms on the view's message
     * queue.
     */
    internal fun toggleLoading(enable: Boolean) {
        if (enable) {
            mLoadingVg.toVisible()
        } else {
            mLoadingVg.postDelayed({
                mLoadingVg.toGone()
            }, 500L)
        }
    }

    /**
     * 初始化控件
     */
    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun initWidget() {
        super.initWidget()

        mFinishBtn.onClick {
            setResult(200)
            finish()
        }
        mCoverAuthor.setOnBackClickListener(this)
        mDetailAuthor.setOnBackClickListener(this)
        mCoverAuthor.focusSelected(false)
        mDetailAuthor.focusSelected(false)
        mDetailAuthor.setOnToggleListener(focusBtnToggleListener)
        mCoverAuthor.setOnToggleListener(focusBtnToggleListener)
        // javaScriptEnabled is set here and again further down on the same settings object. Both
        // settings objects are the WebView's single WebSettings.
        val localWebSettings = mNewsWv.settings
        localWebSettings?.javaScriptEnabled = true
        // Registers the bridge under the name "imageListener". The image click scripts injected in
        // onPageFinished call window.imageListener.openImage, so they depend on this name.
        mNewsWv.addJavascriptInterface(ImageClickWebViewInterface(this), "imageListener")
        mNewsWv.webChromeClient = xWebChromeClient()
        // 缩放操作
        val settings = mNewsWv.settings
        // Starts from the cached text size, which defaults to 100 percent, so the body opens at
        // the last chosen zoom.
        settings.textZoom = mTextSize
        val webSettings: WebSettings = mNewsWv.settings // 获取设置
        webSettings.javaScriptEnabled = true // 允许使用js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        // The article's body onload handler calls isNightMode.value(). This interface must be
        // registered before loadLocalUTF8Html runs in onRequestNewsDetailSuccess.
        mNewsWv.addJavascriptInterface(object {
            @JavascriptInterface
            fun value(): Boolean = mNightMode
        }, "isNightMode")

        // Both buttons unwrap mNews, so they need onRequestNewsDetailSuccess to have set it first.
        mShareToFriendBtn.onClick {
            startShareToFriend(mNews!!)
        }
        mShareToFriendQuanBtn.onClick {
            startShareToFriendQuan(mNews!!)
        }
        //文章标签初始化
        mTagsFlowView.adapter = mTagsAdapter
        // The position indexes mTagsData, which is the list the adapter shows. Returning true
        // marks the click as handled.
        mTagsFlowView.setOnTagClickListener { _, position, _ ->
            val id = mTagsData.get(position).id.toString()
            TagDetailActivity.show(this, id)
            true
        }
        //专栏
        mColumnVg.onClick {
            // mSpecial is only read here. Until it holds a value, tapping the column area does
            // nothing.
            if (mSpecial != null) {
                SpecialColumnActivity.show(this@ArticleDetailActivity, mSpecial!!.id.toString())
            }
        }
        // The subscribe button starts unselected. SubscribeColumnToggleListener is given this
        // activity as its context.
        mSubscriptionBtn.focusSelected(false)
        //订阅专栏
        mSubscriptionBtn.setToggleFocusListener(SubscribeColumnToggleListener(this))
        //推荐新闻列表
        initRecommendNewsListView()
        //初始化广告
        initAd()
        //初始化评论列表
        initCommentListView()
        //点击弹窗输入评论
                // Opens the comment input only when the user info check passes
                mCreateCommentAction.onClick {
                        checkUserInfo { showError(it) }?.let {
                                mInputCommentDialog.show()
                        }
                }

        //评论按钮
        mCommentBtn.onClick {
            // Scrolls to the bottom of the article content block, which is where the comment
            // section starts.
            mScrollVg.smoothScrollTo(0, mNewContentLayout.bottom)
        }

        //回到顶部按钮
        mToTopBtn.onClick {
            mScrollVg.smoothScrollTo(0, 0)
        }
        //点击收藏文章
        mCollectArticleBtn.onClick {
            //收藏文章
            FollowArticleAction(this@ArticleDetailActivity).invoke(this, it)
        }

        //修改字号
        mArticleStyleBtn.onClick {
            // Uses the brightness the user last chose on this page, then the system value, and
            // then 50 when both are null.
            val brightness = mBrightness ?: AppUtil.screenBrightness(this@ArticleDetailActivity)
            mArticleStyleSettingDialog
                    .configBrightness(brightness ?: 50)
                    .configTextSize(mTextSize)
                    .configCommentNum(commentNum)
                    .show()
        }
        // Hands the dialog whatever mNews holds at the moment of the tap, which can be null before
        // the detail loads.
        mArticleShareBtn.onClick {
            mShareDialog.replaceData(mNews).show()
        }

        // Sets up the cover slide listener once. The listener then checks isHasCover on every
        // event, so a page without a cover ignores the slides.
        initNewsCoverViewGroup()
        initNightMode()
    }

    private fun initAd() {
        // The banner keeps a 750:218 ratio. For example, a 1080 px wide screen gives 1080 * 218 /
        // 750 = 313.92, which becomes 313 px.
        val screenWidth = resources.displayMetrics.widthPixels

        val adHeight = (screenWidth * 218f / 750f).toInt()

        // The height is sized first and the group is then hidden. A later toVisible would show it
        // already at the right height.
        mNewsDetailAdVg.resizeHeight(adHeight)
        //隐藏广告
        mNewsDetailAdVg.toGone()
    }

    override fun onSubscribeSpecialColumnSuccess(isSubscribe: Boolean) {
    }

    private fun initNewsCoverViewGroup() {
        // Converts 100 dp to pixels once. This is the full travel of the cover text.
        val distance = dip(100)
        mRootView.setOnSlideListener(object : NewsFrameLayout.OnNewsFrameSlideListener {
            override fun onScroll(offset: Float, state: Int) {
                if (isHasCover) {
                    // The cover fades in with offset, and the detail header and author fade out by
                    // the same amount. At offset 1 the cover is fully shown, and at offset 0 only
                    // the detail is shown.
                    mCoverVg.alpha = offset
                    mDetailVg.alpha = 1 - offset
                    mDetailAuthor.alpha = 1 - offset
                    // Worked example: offset 1 gives dy 0, offset 0.5 gives -0.5 * distance, and
                    // offset 0 moves the cover text up by the full 100 dp.
                    val dy = ((offset - 1) * distance).toInt()
                    mCoverTextVg.translationY = dy.toFloat()
                    changeAuthorView(offset, state)
                }
            }
        })
    }

    /**
     * Alpha follows the offset the same way as in the slide listener. Visibility follows the
     * frame's state: 0 shows only the cover author, 1 shows both, and 2 or 3 show only the detail
     * author. Any other state leaves visibility as it is.
     */
    private fun changeAuthorView(offset: Float, state: Int) {
        mCoverAuthor.alpha = offset
        mDetailAuthor.alpha = 1 - offset
        when (state) {
            2, 3 -> {
                mCoverAuthor.toGone()
                mDetailAuthor.toVisible()
            }
            0 -> {
                mCoverAuthor.toVisible()
                mDetailAuthor.toGone()
            }
            1 -> {
                mCoverAuthor.toVisible()
                mDetailAuthor.toVisible()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // Reads the share result code from the new intent and defaults to -1 when it is
            // absent. Only 0 and 2 show a toast, and every other value is ignored.
            when (intent.extras.getInt("_weibo_resp_errcode", -1)) {
                0 -> Application.showToast("分享成功")
                2 -> Application.showToast("分享失败")
            }
        }
    }

    private fun initCommentListView() {
        //评论列表
        mCommentListRv.layoutManager = LinearLayoutManager(this)
        // The adapter is bound to the list before the empty view is set, so the adapter can
        // inflate that layout against the bound RecyclerView.
        mCommentAdapter.bindToRecyclerView(mCommentListRv)
        // Nested scrolling is off so that the list moves with the outer NestedScrollView instead
        // of scrolling on its own.
        mCommentListRv.isNestedScrollingEnabled = false
        mCommentAdapter.setEmptyView(R.layout.empty_articledetail_comment)
    }

    private fun initRecommendNewsListView() {
        // RecommendNewsFilter is passed to the divider helper along with the list. As with
        // comments, the list scrolls as part of the outer scroll view.
        RecyclerViewHelper.initLinearLayoutManager(mRecommendNewsListRv)
        mRecommendNewsListRv.layoutManager = LinearLayoutManager(this)
        RecyclerViewHelper.initHorizontalDivider(mRecommendNewsListRv, RecommendNewsFilter)
        mRecommendNewsAdapter.bindToRecyclerView(mRecommendNewsListRv)
        mRecommendNewsListRv.isNestedScrollingEnabled = false
    }

    override fun onResume() {
        super.onResume()
        // Forwards the lifecycle event so the WebView resumes the page's processing and JavaScript
        // together with the activity.
        mNewsWv?.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView's processing while the activity is not in front.
        mNewsWv?.onPause()
    }

    /**
     * 开始回复评论
     */
    internal fun startReplyComment(comment: Comment, id: String?) {
        // Sets the user id again on the shared dialog before each show, then passes in the tapped
        // comment and the optional parent id.
        mCommentClickDialog.configUserId(Account.userId)
                .replaceComment(comment, id)
                .show()
    }

    override fun onThumbUpCommentSuccess(commentId: String, isThumbUp: Boolean) {
        // A successful request that removes a like shows no toast.
        if (isThumbUp) Application.showToast("点赞成功")
    }

    override fun onRequestRecommendSuccess(data: List<News>) {
        mRecommendNewsAdapter.setNewData(data)
        // The whole recommendation section is hidden when the list comes back empty, so no empty
        // header is left behind.
        if (data.isEmpty()) {
            mRecommendNewsListVg.toGone()
        } else {
            mRecommendNewsListVg.toVisible()
        }
    }

    fun gotoNews(news: News) {
        // Opens the related article through the router, using the same type string that the
        // presenter gets, and not through show().
        RouterHelper.startActivity(this, Rule("1", news.id.toString()))
    }
    //点赞评论
    fun startThumbComment(comment: Comment) {
        mPresenter?.thumbUpComment(comment)
    }

    override fun onCommentDeleteSuccess(comment: Comment) {
        Application.showToast("删除成功")
        // Reloads the comment list from the start rather than removing the one item, so the total
        // and count badge are refreshed too.
        mPresenter?.refreshComment()
    }

    /**
     * 举报评论成功后，清空投诉框
     */
    override fun onComplainSuccess() {
        // Clears the stored comment and the typed text, so the next report starts empty.
        mInputComplaintDialog.clearComment().clearInputText()
        Application.showToast("举报成功")
    }

    /**
     * 转发文章到微信好友
     */
    internal fun startShareToFriend(newsDetail: NewsDetail) {
        shareToFriend(newsDetail)
    }

    /**
     * 转发文章到微信朋友圈
     */
    internal fun startShareToFriendQuan(newsDetail: NewsDetail) {
        shareToFriendQuan(newsDetail)
    }


    /**
     * 分享到微信好友
     */
    private fun shareToFriend(newsDetail: NewsDetail) {
            // Does nothing when mShareInfo is null. Otherwise it waits for the cover thumbnail and
            // sends the stored h5 link, title and summary.
            mShareInfo?.run {
                obtainNewsCoverImage {
                    WechatShareHelper.shareToFriend(this@ArticleDetailActivity, h5, title, summary, it, shareListener)
                }
            }
    }

    /**
     * 分享到微信朋友圈
     */
    private fun shareToFriendQuan(newsDetail: NewsDetail) {
            mShareInfo?.run {
                obtainNewsCoverImage {
                    WechatShareHelper.shareToFriendQuan(this@ArticleDetailActivity, h5, title, summary, it, shareListener)
                }
            }

    }

    /**
     * UMShareAPI receives every result so that the share SDK can finish callbacks that return
     * through an activity result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed before the reading time is computed. Only times and the cached
        // mNews are used after this point.
        if (mNewsWv != null) mNewsWv?.destroy()
        endTime = System.currentTimeMillis()
        // The reading time is in whole seconds. For example, begin 1000 and end 61500 give 60500 /
        // 1000 = 60. When beginTime is null, the unwrap throws and the catch turns the duration
        // into null.
        val readingDuration = try {
            ((endTime!! - beginTime!!) / 1000).toInt()
        } catch (e: Exception) {
            null
        }
        // No event is sent when the detail never loaded.
        if(mNews!=null){
            createUmengInfo(mNews!!,readingDuration)
        }
    }

    private var endTime: Long? = null

    /**
     * The received URL replaces the stored h5 link before sharing. Type 0 shares to a friend, 1 to
     * the moments feed and 2 to Weibo, and any other type only updates the link.
     */
    override fun onRequestVipArticleShareUrlSuccess(shareType: Int, url: String) {
        mShareInfo?.h5 = url
        when (shareType) {
            0 -> {
                shareToFriend(mNews!!)
            }
            1 -> {
                shareToFriendQuan(mNews!!)
            }
            2 -> {
                shareToWeibo(mNews!!)
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun createUmengInfo(news: NewsDetail, time: Int?) {
        // Each author name is prefixed with a space. For example, authors A and B give " A B", and
        // an empty list gives "".
        val authorList=news.authorInfo
        var authorName=""
       authorList.takeIf { it.isNotEmpty() }?.run {
           for (item in this){
               authorName +=  " "+item.name
           }
       }
        // The time string comes from beginTime, when the detail was shown, or from the current
        // time when beginTime is null. It is not taken from the article's own fields.
        val articlePublishTime=SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(Date(beginTime ?: System.currentTimeMillis()))
        val newsId=news.id.toString()
        val articleName=news.name
        // A null duration is sent as an empty string, so the event always carries all five fields.
        val articleDuration=time?.run { this.toString() }?:""
        val umengInfo=NewsDetailUmeng(authorName,articlePublishTime,newsId,articleName,articleDuration)
        MobclickAgent.onEvent(this,"read_event",MapUtil.toStringMap(umengInfo))
    }

    /**
     * 文章收藏成功后调用
     */
    override fun onFollowUpArticleSuccess(followUp: Boolean) {
        // The selected state mirrors the collect result that the presenter reports.
        mCollectArticleBtn.isSelected = followUp
    }

    //评论发布成功
    override fun onCreateCommentSuccess() {
        Application.showToast("评论发布成功")
        mInputCommentDialog.clearInputText()
        mPresenter?.refreshComment()
    }

    override fun onGotRefreshComment(data: CommentDetail) {
        // Stored so that the style dialog can show the same total that the badge shows.
        commentNum = data.total
        if (data.total > 0) {
            mCommentCountTv.toVisible()
            mShowCommentBtn.setImageResource(R.drawable.ic_news_detail_comment)
            mCommentCountTv.text = data.total.toString()
        } else {
            mShowCommentBtn.setImageResource(R.drawable.ic_news_detail_no_comment)
            mCommentCountTv.toGone()
        }
        // Replaces the whole list, as used after first load, create and delete. Paging appends
        // through onGotLoadMoreComment instead.
        mCommentAdapter.setNewData(data.items)
    }

    override fun onGotLoadMoreComment(data: List<Comment>) {
        // Appends the next page after the rows already in the adapter.
        mCommentAdapter.addData(data)
    }

    @SuppressLint("SetTextI18n")
    override fun onRequestNewsCoverSuccess(news: NewsDetail) {
        // The cover image is cropped to fill its view. The time, title and summary are written to
        // the cover layer only.
        GlideApp.with(this).load(news.cover).centerCrop().into(mCoverImageIv)
        mCoverPublishTimeTv.text = news.start_time
        mCoverTitleTv.text = news.name
        mCoverSubtitleTv.text = news.summary
    }

    /**
     * h5 is mutable because the VIP share flow swaps in a separate share URL. The other fields
     * stay fixed once the detail loads.
     */
    private data class ShareInfo(var h5: String, val title: String, val summary: String, val thumb: Bitmap)

    @SuppressLint("SetTextI18n", "SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onRequestNewsDetailSuccess(news: NewsDetail) {
        /**
         * Reading time starts counting when the detail arrives, not when the activity opens.
         */
        beginTime = System.currentTimeMillis()

        mNews = news
        val url = news.url
        val title = news.name
        val summary = news.summary.toString()
        /**
         * The logo is decoded as the thumb here. The share paths send a bitmap fetched by
         * obtainNewsCoverImage instead.
         */
        val thumb = BitmapFactory.decodeResource(resources, R.drawable.ic_logo)
        mShareInfo = ShareInfo(url, title, summary, thumb)
        //文章封面
        if (news.cover == null) {
            // Without a cover, the cover layer and cover author are hidden and the root frame is
            // told to show only the detail. isHasCover then makes the slide listener and scroll
            // listener skip their cover work.
            isHasCover = false
            mCoverVg.visibility = View.GONE
            mDetailAuthor.visibility=View.VISIBLE
            mCoverAuthor.visibility= View.GONE
            mRootView.onlyShowDetail()
        }else{
            isHasCover=true
        }

        /**
         * The listener is replaced on every detail load, so only the latest article's closures are
         * active.
         */
        mScrollVg.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // With a cover, any scroll below the top reports state 3, and the top reports
                // state 2. changeAuthorView shows only the detail author for both states.
                if (isHasCover) {
                    if (scrollY > 0) {
                        mRootView.setScrollState(3)
                    } else {
                        mRootView.setScrollState(2)
                    }
                }
                try {
                    // Past the bottom of the content, the comment shortcut is swapped for the
                    // back-to-top button, and the swap is reversed when scrolling back up.
                    if (scrollY >= mNewContentLayout.bottom) {
                        mCommentBtn.visibility = View.GONE
                        mToTopBtn.visibility = View.VISIBLE
                    } else {
                        mCommentBtn.visibility = View.VISIBLE
                        mToTopBtn.visibility = View.GONE
                    }
                } catch (e: Exception) {
                }

            }
        })

        //专栏信息
        val special = news.specialInfo
        mColumnId = special?.id.toString()
        mNewsPublishTimeTv.text = news.start_time
        mNewsTitleTv.text = news.name
        mNewsSubtitleTv.text = news.edit
        /**
         * The subtitle and summary views collapse when their text is null or empty, so no blank
         * gap remains.
         */
        mNewsSubtitleTv.visibility = if (news.edit.isNullOrEmpty()) View.GONE else View.VISIBLE
        mSummaryTv.text = news.summary
        mSummaryTv.visibility = if (news.summary.isNullOrEmpty()) View.GONE else View.VISIBLE
        //文章标签
        mTagsData.clear()
        /**
         * The list is refilled in place because the tag adapter holds a reference to this same
         * list.
         */
        mTagsData.addAll(news.label)
        mTagsAdapter.notifyDataChanged()
        //文章作者
        if (news.authorInfo.isNotEmpty()) {
            //封面作者
            mCoverAuthor.setTypeAndData(news.authorInfo, NewsDetailAuthorLayout.Type.BACK)
            //文章作者
            mDetailAuthor.setTypeAndData(news.authorInfo, NewsDetailAuthorLayout.Type.NORMAL)
        }
        //文章内容
        val html = ("<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "    <meta charset=\"utf-8\">\n" +
                "    <script>\n" +
                "        function changeTextColor(night) {\n" +
                "            var elements = document.getElementsByTagName('p');\n" +
                "            for (var i = 0; i < elements.length; i++) {\n" +
                "                if (night==true) {\n" +
                "                    elements[i].style.color = '#A8A8A8'\n" +
                "                } else {\n" +
                "                    elements[i].style.color = 'black'\n" +
                "                }\n" +
                "            }\n" +
                "        }" +
                "    </script>\n" +
                "</head>\n" +
                "<body onload=\"changeTextColor(isNightMode.value())\">")+ news.content +
                "</body></html>"

        /**
         * The body is the article content wrapped in a page whose onload calls changeTextColor
         * with isNightMode.value(). That makes every p element gray in night mode and black
         * otherwise, once the page has loaded.
         */
        mNewsWv.loadLocalUTF8Html(html)
        //获取HTML的所有图片数组并且设置他们的点击事件

        mNewsWv.webViewClient = object : NewsDetailWebViewClient(this@ArticleDetailActivity, news, html) {
            // Removes both bridges before following a link, so the navigated page cannot call
            // openImage or value(). Returning true means this WebView has done the load itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.removeJavascriptInterface("imageListener")
                view?.removeJavascriptInterface("isNightMode")
                view?.loadUrl(url)

                return true
            }

            // Runs after each page load. The injected script gives every element with class
            // insideImg an onclick that sends its src to the image bridge.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                mNewsWv.loadUrl("javascript:(function(){" +
                        "var $ = function (id) {" +
                        "return document.getElementById(id);" +
                        "};" +
                        "var inside_objs = document.getElementsByClassName('insideImg');" +
                        "for (var i = 0; i < inside_objs.length; i++) {" +
                        "  inside_objs[i].onclick = function () {" +
                        "      window.imageListener.openImage(this.src);" +
                        "}" +
                        "}" +
                        "})()");
                //判断是否为v视频
                if (news.name!!.startsWith("V视频")) {
                    // Video handling runs only when the title begins with the prefix shown, and
                    // name must be non-null here.
                    Log.e("判断视频类型", "V视频存在")
                    // The content must also contain the exact embedded player frame markup shown,
                    // including its leading space. The content must be non-null here.
                    if (news.content!!.contains(" <iframe frameborder=\"0\" src=\"https://v.qq.com/txp/iframe/player.html?origin=https%3A%2F%2Fv.qq.com&vid=")) {
                        Log.e("开始执行js方法", "===")
                        var js = "javascript:(function(){" +
                                "   function setFullScreen(context) {\n" +
                                "            console.log(\"竖屏切换到横屏\")\n" +
                                "\n" +
                                "            //切换到横屏\n" +
                                "            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE\n" +
                                "            //必须要设置全屏，否则某些机型放全屏以后，第二次播放是竖着的\n" +
                                "            context.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)\n" +
                                "        }" +
                                "        console.log(\"---video----->\" + document.getElementsByTagName(\"video\").length)\n" +
                                "        var videos = document.getElementsByTagName('video');\n" +
                                "        console.log(\"==========\" + videos)\n" +
                                "        for(var i =0;i<videos.length;i++){       \n" +
                                "    //控制视频播放的   播放 暂停 再播放 。。。\n" +
                                "  //     videos[i].onclick=function(){\n" +
                                "  //          if(this.paused){\n" +
                                "  //              this.play()\n" +
                                "  //          }else{\n" +
                                "  //              this.pause()\n" +
                                "  //          }\n" +
                                "  //   \n" +
                                "  //      }\n" +
                                "        //全屏 getFullScreen.openImage(false)  getFullScreen.openImage()"
                        // The fullscreenchange listener fragment is added only on KitKat and
                        // above. Older versions go straight to the closing part of the script.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            js += ("this.addEventListener('fullscreenchange', function (e) {\n" +
                                    "        var state = document.fullScreen || document.mozFullScreen || document.webkitIsFullScreen;\n" +
                                    "        var event = new Event(state ? 'FullscreenOn' : 'FullscreenOff')});");
                        }
                        // Closes the loop and the wrapping function. The script only forms a
                        // complete unit after all of the concatenations above.
                        js += "         window.imageListener.openImage(this.src);\n" +
                                "          \n" +
                                "    };\n" +
                                "}\n" +
                                "})()";
                        // The assembled script is run on the article WebView itself, not on the
                        // view passed to the callback.
                        mNewsWv.loadUrl(js);
                    }
                }
            }
        }

    }

    /**
     * Injects a script that gives every img element an onclick, which passes its src to
     * window.imageListener.openImage.
     */
    fun addImageClickListener(wv: WebView) {
        //遍历所有img节点，点击图片时调用本地接口并传入图片地址
        wv.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.imageListener.openImage(this.src);      }  }})()");
    }

    /**
     * Its openImage is called from page JavaScript on the WebView's JavaScript thread. It opens
     * the image viewer for the clicked source.
     */
    class ImageClickWebViewInterface(private val context: Context) {
        //这个类中的openImage方法将会被Js调用
        @JavascriptInterface
        fun openImage(img: String) {
            println(img)
            // The source URL goes in the "img" extra, which the viewer activity reads.
            val intent = Intent()
            intent.putExtra("img", img)
            intent.setClass(context, ShowWebImageActivity::class.java)
            context.startActivity(intent)
            println(img)
        }
    }

    private fun getNewsId(): String {
        // The presenter and the comment dialog both take their id from here, so a missing extra
        // stops the page with this exception.
        return intent.getStringExtra(KEY_NEWS_ID) ?: throw RuntimeException("newsId为空")
    }

    /**
     * Built on first use from the base context. The text size and night mode values share this
     * cache.
     */
    private val mCache: ACache by lazy {
        ACache.get(baseContext)
    }
    /**
     * These are WebView textZoom percentages. The setter also matches on these exact values to
     * size the title and subtitle.
     */
    private val textSizeBig = 120
    private val textSizeMiddle = 100
    private val textSizeSmall = 90

    var mTextSize: Int
        get() {
        // A missing or empty cache entry falls back to 100. A non-numeric cached string makes
        // toInt throw.
        val key = CacheKeyEnum.ARTICLE_DETAIL_TEXT_SIZE.name
        return ((mCache.getAsString(key)
                ?.ifEmpty { null }
                ?.toInt()) ?: textSizeMiddle)
    }

        set(value) {
        // The zoom is applied right away, and the cache write runs on a background thread, so a
        // read just after setting can still return the older value.
        mNewsWv.settings.textZoom = value
        doAsync {
            mCache.put(CacheKeyEnum.ARTICLE_DETAIL_TEXT_SIZE.name, value.toString())
        }
        // For example, 120 sets the title to 26.4 sp and 90 sets it to 19.8 sp. A value other than
        // the three constants leaves both text sizes unchanged.
        when (value) {
            textSizeBig -> {
                mNewsTitleTv.textSize = 22f * 1.2f
            }
            textSizeMiddle -> {
                mNewsTitleTv.textSize = 22f
            }
            textSizeSmall -> {
                mNewsTitleTv.textSize = 22f * 0.9f
            }
        }
        // The subtitle scales with the same factors from 15 sp, giving 18 sp, 15 sp or 13.5 sp.
        when (value) {
            textSizeBig -> {
                mNewsSubtitleTv.textSize = 15.0f * 1.2f
            }
            textSizeMiddle -> {
                mNewsSubtitleTv.textSize = 15.0f
            }
            textSizeSmall -> {
                mNewsSubtitleTv.textSize = 15.0f * 0.9f
            }
        }
    }

    /**
     * The tag adapter and the detail callback share this one list instance, which is created on
     * first use.
     */
    private val mTagsData by lazy {
        EmptyNewsLabelList()
    }
    private val mNightMode: Boolean by lazy {
        val cacheValue = mCache.getAsObject(CacheKeyEnum.ARTICLE_DETAIL_NIGHT_MODE.name)
        // Read only once per activity instance. A null entry or a cached false gives day mode, and
        // any other cached object gives night mode.
        cacheValue != null && cacheValue != false
    }

    /**
     * Returns result 200 and finishes directly, like the other exit paths on this page.
     */
    override fun onBackPressed() {
        setResult(200)
        finish()
    }

    /**
     * One callback instance serves the WeChat and Weibo share calls alike.
     */
    private val shareListener by lazy {
        NewShareCallback()
    }

    private fun obtainNewsCoverImage(callback: (Bitmap) -> Unit) {
        // When the article or its image is missing, no request is made and the error message is
        // shown instead.
        val img = mNews?.img
        img?.also {
            // Loads the cover as a bitmap cropped to fill. The callback runs later on completion,
            // not within this call.
            GlideApp.with(this)
                    .asBitmap()
                    .load(it)
                    .error(R.drawable.ic_logo)
                    .centerCrop()
                    .into(object : SimpleTarget<Bitmap>() {
                        // A loaded cover is reduced to a small thumbnail before it reaches the
                        // share helper.
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            callback.invoke(createBitmapThumbnail(resource))
                        }

                        // On failure, the full-size logo is decoded and passed on without the
                        // thumbnail step.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            callback.invoke(BitmapFactory.decodeResource(resources, R.drawable.ic_logo))
                        }
                    })
        } ?: run {
            showError("正在加载文章")
        }
    }

    fun createBitmapThumbnail(bitMap: Bitmap): Bitmap {
        // The target is fixed at 99 by 99 px.
        var WIDTH = 99
        var HEIGHT = 99

        var width = bitMap.width
        var height = bitMap.height
        // 计算缩放比例
        var scaleWidth = WIDTH.toFloat() / width
        var scaleHeight = HEIGHT.toFloat() / height
        var matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)

        // The whole source bitmap is scaled through the matrix, with filtering on, to produce the
        // thumbnail.
        return Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true)
    }

    /**
     * Follows the same steps as the WeChat paths but calls the Weibo helper. Nothing happens
     * before mShareInfo exists.
     */
    internal fun shareToWeibo(newsDetail: NewsDetail) {
            mShareInfo?.run {
                obtainNewsCoverImage {
                    WeiboShareHelper.share(this@ArticleDetailActivity, h5, title, summary, it, shareListener)
                }
            }
    }
}
