/*
 * Shows one quick news item whose id comes from the launching intent. NewsDetailPresenter loads
 * the detail and its comments, and the IView callbacks fill in the title, time, body, images,
 * comment count and collect state. Comment actions go through lazily built dialogs: a tap on a
 * comment opens the click dialog, which leads to the reply or complaint input dialog, and each
 * submission goes to the presenter, whose success callbacks refresh the adapter. The style dialog
 * changes window brightness and text size, and the text size is kept in ACache through mTextSize.
 * Image taps open ImageActivity, and onActivityReenter restores the shared element when the user
 * comes back.
 */
package com.talleto.app.page.article

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.talleto.app.R
import com.talleto.app.adapter.CommentListAdapter
import com.talleto.app.base.ACache
import com.talleto.app.common.CacheKeyEnum
import com.talleto.app.common.app.Application
import com.talleto.app.common.app.BasePresenterToolbarActivity
import com.talleto.app.dialog.ArticleStyleSettingDialog
import com.talleto.app.dialog.CommentClickDialog
import com.talleto.app.dialog.InputCommentDialog
import com.talleto.app.dialog.InputComplaintDialog
import com.talleto.app.dialog.QuickShareDialog
import com.talleto.app.ext.toGone
import com.talleto.app.ext.toVisible
import com.talleto.app.factory.data.helper.checkUserId
import com.talleto.app.factory.data.helper.checkUserInfo
import com.talleto.app.factory.model.api.Comment
import com.talleto.app.factory.model.api.CommentDetail
import com.talleto.app.factory.model.api.NewsDetail
import com.talleto.app.factory.model.api.QuickNewsDetail
import com.talleto.app.factory.model.api.QuickNewsImg
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.article.ArticleDetailContract
import com.talleto.app.factory.presenter.article.NewsDetailPresenter
import com.talleto.app.helper.RouterHelper
import com.talleto.app.third.helper.wechat.WechatShareHelper
import com.talleto.app.third.helper.weibo.WeiboShareHelper
import com.talleto.app.utils.AppUtil
import com.talleto.app.utils.CenterAlignImageSpan
import com.talleto.app.utils.ImageSharedElementCallback
import com.talleto.app.utils.UMengShareCallBack
import com.talleto.app.view.MyQuickDetailImageLayout
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_quick_news_article_detail.*
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk25.coroutines.onClick

class QuickNewsDetailActivity : BasePresenterToolbarActivity<ArticleDetailContract.IPresenter>(), ArticleDetailContract.IView {

    companion object {
        /**
         * Intent extra key for the news id; getNewsId reads it and throws if it is absent.
         */
        const val KEY_NEWS_ID = "KEY_NEWS_ID"
        /**
         * Appended after the body for types other than 1. It is six characters long, two spaces
         * and four more, and setContentText uses that length for its span ranges.
         */
        const val clickContent = "  查看全文"
        /**
         * flag is optional; when it is given it is added to the intent's flags, and when it is
         * null the default launch flags apply.
         */
        fun show(context: Context, newsId: String, flag: Int? = null) {
            val intent = Intent(context, QuickNewsDetailActivity::class.java)
            intent.putExtra(KEY_NEWS_ID, newsId)
            if (null != flag)
                intent.addFlags(flag)
            context.startActivity(intent)
        }
    }

    /**
     * The dialog opens only when checkUserInfo returns a non-null value; otherwise the lambda
     * passes the error to showError and nothing else happens.
     */
    private fun onCommentInputClick(scope: CoroutineScope, view: View?) {
        checkUserInfo {
            showError(it)
        }?.let {
            mInputCommentDialog.show()
        }
    }

    /**
     * Requests the opposite of the button's current selected state, with the same "3" type that
     * initPresenter uses. The button itself changes only in onFollowUpArticleSuccess, so a failed
     * request leaves it as it was.
     */
    private fun onCollectClick(scope: CoroutineScope, view: View?) {
        checkUserId {
            showError(it)
        }?.let {
            findViewById<ImageView>(R.id.mCollectArticleBtn).isSelected.let { state ->
                mPresenter?.followUpArticle(!state, "3")
            }
        }
    }

    /**
     * A brightness change is stored in mBrightness and applied to this window. A text size change
     * goes through the mTextSize setter, which saves the value and resizes the title and body.
     */
    val mArticleStyleSettingDialog by lazy {
        ArticleStyleSettingDialog(this) {
            onBrightnessBarChange = {
                mBrightness = it
                AppUtil.changeScreenBrightness(window, it)
            }

            onTextSizeChange = {
                mTextSize = it
            }
        }
    }

    /**
     * Thumb taps go to the presenter. A comment tap opens the click dialog, with pid when the
     * adapter supplies one and null otherwise. Load more asks the presenter, whose result arrives
     * in onGotLoadMoreComment.
     */
    val mCommentAdapter by lazy {
        CommentListAdapter(object : CommentListAdapter.OnClickListener {
            override fun onThumb(comment: Comment) =
                startThumbComment(comment)

            override fun onCommentClick(comment: Comment, pid: String) =
                startReplyComment(comment, pid)

            override fun onCommentClick(comment: Comment) =
                startReplyComment(comment, null)

            override fun onLoadMore() {
                mPresenter?.loadMoreComment()
            }
        })
    }

    /**
     * Account.userId is read again each time a comment is shown in it, so a later login or logout
     * applies.
     */
    val mCommentClickDialog by lazy {
        object : CommentClickDialog(this) {

            override fun onReply(comment: Comment, parentId: String?) {
                mInputCommentDialog.replaceComment(comment, parentId).show()
            }

            override fun onComplain(comment: Comment) {
                mInputComplaintDialog.replaceComment(comment).show()
            }

            override fun onDelete(comment: Comment) {
                mPresenter?.deleteComment(comment)
            }

        }.configUserId(Account.userId)
    }

    /**
     * getNewsId() is read on first use; later changes to it do not reach this dialog.
     */
    val mInputCommentDialog by lazy {
        object : InputCommentDialog(this, getNewsId()) {
            override fun onSubmit(
                comment: String,
                newsId: String,
                srcCommentId: String?,
                parentId: String?
            ) {
                // createComment takes parentId before srcCommentId, the reverse of onSubmit's
                // order; a reply to a top-level comment has no parentId, so that comment is the
                // parent. newsId is not forwarded.
                mPresenter?.createComment(comment, parentId ?: srcCommentId, srcCommentId)
            }
        }
    }

    val mInputComplaintDialog by lazy {
        object : InputComplaintDialog(this) {
            override fun onSubmit(comment: Comment, complaintContent: String) {
                mPresenter?.complainComment(comment, complaintContent)
            }
        }
    }

    /**
     * Filled with the current mNews each time the share button is tapped.
     */
    private val mShareDialog: QuickShareDialog<QuickNewsDetail> by lazy { ShareDialogFactory(this).invoke() }
    override val contentLayoutId: Int = R.layout.activity_quick_news_article_detail
    /**
     * Reading mCommentAdapter here forces the lazy adapter to be created while the activity is
     * constructed, so getCommentListAdapter always returns that same instance.
     */
    private val commentListAdapter: CommentListAdapter = mCommentAdapter
    override fun getCommentListAdapter(): CommentListAdapter = commentListAdapter
    private val mCache: ACache by lazy { ACache.get(baseContext) }
    private val shareListener: UMengShareCallBack by lazy { ShareCallbackFactory() }
    override val activityName = "快讯详情页"

    /**
     * h5 is the only var field; the other fields are fixed when the detail arrives.
     */
    private data class ShareInfo(var h5: String, val title: String, val summary: String, val thumb: Bitmap)

    private var mShareInfo: ShareInfo? = null
    private var mNews: QuickNewsDetail? = null

    /**
     * Shows a toast only when the comment was thumbed up; the list itself is not changed here.
     */
    override fun onThumbUpCommentSuccess(commentId: String, isThumbUp: Boolean) {
        if (isThumbUp) {
            Application.showToast("点赞成功")
        }
    }

    /**
     * refreshComment reloads the first page, and onGotRefreshComment replaces the whole list, so
     * the deleted comment disappears.
     */
    override fun onCommentDeleteSuccess(comment: Comment) {
        Application.showToast("删除成功")
        mPresenter?.refreshComment()
    }

    /**
     * Clears the stored comment and then the typed text, so the next complaint starts empty.
     */
    override fun onComplainSuccess() {
        mInputComplaintDialog.clearComment().clearInputText()
        Application.showToast("举报成功")
    }

    /**
     * The contract requires these callbacks, and this screen does nothing with them.
     */
    override fun onFocusAuthorSuccess(isFocus: Boolean) {}
    override fun onRequestNewsCoverSuccess(news: NewsDetail) {}
    override fun onRequestVipArticleShareUrlSuccess(shareType: Int, url: String) {}

    @SuppressLint("SetTextI18n")
    override fun onRequestQuickNewsDetailSuccess(news: QuickNewsDetail) {
        mNews = news
        // The thumbnail is decoded from a bundled drawable each time a detail arrives, not from
        // the news images.
        mShareInfo = ShareInfo(news.url,
                news.name,
                news.content,
                BitmapFactory.decodeResource(resources, R.drawable.ic_quick_share_logo))

        mNewsPublishTimeTv.text = news.push_time
        mNewsTitleTv.text = news.name
        setContentText(news, mNewsTV)

        // With no images, the click listener is removed and the layout is hidden, so a later
        // detail without images shows no stale pictures.
        if (news.imgs.isEmpty()) {
            mImageLayout.setOnImageClickListener(null)
            mImageLayout.visibility = View.GONE
        } else {
            mImageLayout.visibility = View.VISIBLE
            mImageLayout.setOnImageClickListener(object : MyQuickDetailImageLayout.OnImageClickListener {
                override fun onImageClick(list: MutableList<QuickNewsImg>, position: Int, view: View) {
                    ImageActivity.show(this@QuickNewsDetailActivity, position, REQUEST_CODE_IMAGE, list, view)
                }
            })
            // setData is queued with post, so it runs on a later main-thread pass after the layout
            // has been made visible.
            mImageLayout.post {
                mImageLayout.setData(news.imgs)
            }
        }


        // The count text and the comment icon appear only when comment_number is 1 or more; zero
        // or a negative number shows the no-comment icon and hides the count.
        if (news.comment_number > 0) {
            mCommentCountTv.toVisible()
            mShowCommentBtn.setImageResource(R.drawable.ic_news_detail_comment)
            mCommentCountTv.text = news.comment_number.toString()
        } else {
            mShowCommentBtn.setImageResource(R.drawable.ic_news_detail_no_comment)
            mCommentCountTv.toGone()
        }

        // Only a collect value of exactly 1 selects the button; any other value clears it.
        if (news.collect == 1) {
            mCollectArticleBtn.isSelected = true
        } else {
            mCollectArticleBtn.isSelected = false
        }
        // The loading view hides after a 500 ms delay, not at once; see toggleLoading.
        toggleLoading(false)
    }

    /**
     * info_type 1 shows the plain content. Any other type appends clickContent and makes it a red
     * tappable link. For content "abc", the colour and click spans cover indices 3 to 9, and the
     * image span covers index 3 to 4, so the first space becomes the link icon.
     */
    private fun setContentText(item: QuickNewsDetail, contentView: TextView) {
        if (item.info_type == 1) {
            contentView.text = item.content
        } else {
            val builder = SpannableStringBuilder()

            builder.append(item.content)
                    .append(clickContent)
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View?) {
                    // Map the info type to the route rule type
                    var jumpTo: Rule? = null
                    // 2, 3 and 4 map to rule types "1", "2" and "5". Any other type leaves jumpTo
                    // null, so the link still shows but a tap does nothing.
                    when (item.info_type) {
                        2 -> {
                            jumpTo = Rule("1", item.info_url)
                        }
                        3 -> {
                            jumpTo = Rule("2", item.info_url)
                        }
                        4 -> {
                            jumpTo = Rule("5", item.info_url)
                        }
                    }
                    if (null != jumpTo) {
                        RouterHelper.startActivity(this@QuickNewsDetailActivity, jumpTo)
                    }
                }

                // super is not called, so the default link colour is not applied; only the
                // underline is removed, and the ForegroundColorSpan below gives the colour.
                override fun updateDrawState(ds: TextPaint?) {
                    ds?.isUnderlineText = false
                }
            }

            val span = CenterAlignImageSpan(this,
                    R.drawable.ic_quick_news_link,
                    DynamicDrawableSpan.ALIGN_BASELINE)
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#f92442")),
                    item.content.length, item.content.length + clickContent.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(span,
                    item.content.length, item.content.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(clickableSpan, item.content.length, item.content.length + clickContent.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            // ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
            contentView.movementMethod = LinkMovementMethod.getInstance()
            contentView.text = builder
        }
    }

    fun startReplyComment(comment: Comment, parentId: String?) {
        // configUserId is called again on each open, so the dialog sees the current
        // Account.userId.
        mCommentClickDialog.configUserId(Account.userId).replaceComment(comment, parentId)
                .show()
    }

    fun startThumbComment(comment: Comment) {
        mPresenter?.thumbUpComment(comment)
    }

    /**
     * The three share methods pass the same lazy shareListener, so every channel reports through
     * one callback object.
     */
    fun shareToFriend(bitmap: Bitmap) {
        WechatShareHelper.shareBitmapToFriend(this, bitmap, shareListener)
    }

    fun shareToFriendQuan(bitmap: Bitmap) {
        WechatShareHelper.shareBitmapToFriendQuan(this, bitmap, shareListener)
    }

    fun shareToWeibo(bitmap: Bitmap) {
        WeiboShareHelper.shareBitmap(this, bitmap, shareListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the result to the UMeng share SDK so that share callbacks launched from this
        // screen can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        // REQUEST_CODE_IMAGE is the request code passed to ImageActivity. Coming back from it redraws the
        // images.
        if (requestCode == REQUEST_CODE_IMAGE) {
            mImageLayout.invalidate()
        }
    }

    /**
     * The only place the collect button changes after the first load, apart from
     * onRequestQuickNewsDetailSuccess.
     */
    override fun onFollowUpArticleSuccess(followUp: Boolean) {
        mCollectArticleBtn.isSelected = followUp
    }

    /**
     * After a comment is posted, the input text is cleared and the first page is reloaded so the
     * new comment appears.
     */
    override fun onCreateCommentSuccess() {
        Application.showToast("评论发布成功")
        mInputCommentDialog.clearInputText()
        mPresenter?.refreshComment()
    }


    /**
     * Replaces the list; onGotLoadMoreComment below appends to it instead.
     */
    override fun onGotRefreshComment(data: CommentDetail) {
        mCommentAdapter.setNewData(data.items)
    }

    override fun onGotLoadMoreComment(data: List<Comment>) {
        mCommentAdapter.addData(data)
    }

    /**
     * Showing takes effect at once, while hiding waits 500 ms on the view's queue.
     */
    private fun toggleLoading(enable: Boolean) {
        if (enable) {
            mLoadingVg.toVisible()
        } else {
            mLoadingVg.postDelayed({ mLoadingVg.toGone() }, 500)
        }
    }

    /**
     * The detail request and the comment refresh are sent one after the other, and their callbacks
     * may arrive in either order.
     */
    override fun initData() {
        super.initData()
        mPresenter?.requestQuickNewsDetail()
        mPresenter?.refreshComment()
    }

    private var sharedElementCallback: ImageSharedElementCallback? = null
    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun initWidget() {
        super.initWidget()
        // The callback is kept in a field so that onActivityReenter can later point it at the
        // image the viewer returned to.
        sharedElementCallback = ImageSharedElementCallback()
        setExitSharedElementCallback(sharedElementCallback)
        // Sets the same result code 200 as onBackPressed, so both ways of leaving report the same
        // thing.
        mBackBtn.onClick {
            setResult(200)
            finish()
        }

        initCommentListView()

        mShowInputCommentDialogBtn.onClick {
            onCommentInputClick(this, it)
        }

        mGotoCommentBlockBtn.onClick {
            // Scrolls so the comment block's top sits 48 dp below the top of the scroll view.
            mScrollVg.smoothScrollTo(0, (mLatestCommentListVg.top - dip(48)))
        }

        mCollectArticleBtn.onClick {
            onCollectClick(this, it)
        }

        // Brightness is the value last chosen in the dialog, else the screen brightness, else 50.
        // The text size is read from the cache through the mTextSize getter, and the comment count
        // is 0 until the detail has loaded.
        mArticleStyleBtn.onClick {
            val commentCount: Int = mNews?.comment_number ?: 0
            val brightness = mBrightness ?: AppUtil.screenBrightness(this@QuickNewsDetailActivity)
            mArticleStyleSettingDialog.configBrightness(brightness ?: 50)
                    .configTextSize(mTextSize)
                    .configCommentNum(commentCount)
                    .show()
        }

        mArticleShareBtn.onClick {
            // mNews is null until the detail arrives, so a tap before then passes null to the
            // dialog.
            mShareDialog.replaceData(mNews)
                    .show()
        }
    }

    /**
     * Holds back the return transition until the next draw of the image layout. The listener
     * removes itself so it runs once, relays out, points the shared element callback at the image
     * at the returned position if one exists, and then starts the transition.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        val position = ImageActivity.getPosition(resultCode, data)
        supportPostponeEnterTransition()
        mImageLayout.viewTreeObserver
                .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        mImageLayout.viewTreeObserver.removeOnPreDrawListener(this)
                        mImageLayout.requestLayout()
                        mImageLayout.getViewByPosition(position)?.let {
                            sharedElementCallback?.setSharedElementViews(it)
                        }
                        supportStartPostponedEnterTransition()
                        return true
                    }
                })
    }

    private val REQUEST_CODE_IMAGE = 1000
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (null != intent) {
            // Only codes 0 and 2 show a toast. A missing key gives -1, which shows nothing, as
            // does any other code.
            val res = intent.extras.getInt("_weibo_resp_errcode", -1)
            if (res == 0) {
                Application.showToast("分享成功")
            } else if (res == 2) {
                Application.showToast("分享失败")
            }
        }
    }

    /**
     * Nested scrolling is turned off so the list moves with the outer scroll view, and the empty
     * layout shows while there are no comments.
     */
    private fun initCommentListView() {
        mCommentListRv.layoutManager = LinearLayoutManager(this)
        mCommentAdapter.bindToRecyclerView(mCommentListRv)
        mCommentListRv.isNestedScrollingEnabled = false
        mCommentAdapter.setEmptyView(R.layout.empty_articledetail_comment)
    }

    /**
     * Built with the intent's news id, so getNewsId must succeed before the presenter exists.
     */
    override fun initPresenter(): NewsDetailPresenter = NewsDetailPresenter(this, getNewsId(), "3")

    fun getNewsId(): String = intent.getStringExtra(QuickNewsDetailActivity.KEY_NEWS_ID)
            ?: throw RuntimeException("newsId为空")

    /**
     * 100 is the base size. 90 and 120 scale the title's 18 sp and the body's 15 sp: 90 gives 16.2
     * and 13.5, and 120 gives 21.6 and 18.
     */
    private val textSizeSmall = 90
    private val textSizeMiddle = 100
    private val textSizeBig = 120

    /**
     * Only the mTextSize setter writes this key, always as Int.toString(). A missing or empty value falls
     * back to 100.
     */
    var mTextSize: Int
        get() = (mCache.getAsString(CacheKeyEnum.ARTICLE_DETAIL_TEXT_SIZE.name)
            ?.takeIf {
                it.isNotEmpty()
            }?.toInt()
            ?: textSizeMiddle)


        set(value) {
        //保存
        doAsync {
            mCache.put(CacheKeyEnum.ARTICLE_DETAIL_TEXT_SIZE.name, value.toString())
        }
        // A value other than 90, 100 or 120 is still saved but leaves both text sizes unchanged.
        when (value) {
            textSizeSmall -> {
                mNewsTitleTv.textSize = 18f * (value / 100.0.toFloat())
                mNewsTV.textSize = 15f * (value / 100.0.toFloat())
            }
            textSizeMiddle -> {
                mNewsTitleTv.textSize = 18f
                mNewsTV.textSize = 15f
            }
            textSizeBig -> {
                mNewsTitleTv.textSize = 18f * (value / 100.0.toFloat())
                mNewsTV.textSize = 15f * (value / 100.0.toFloat())
            }
        }
    }

    /**
     * True when the cache holds any object other than false; a missing entry gives false. The
     * cache is read once, on first access.
     */
    private val mNightMode: Boolean by lazy {
        mCache.getAsObject(CacheKeyEnum.ARTICLE_DETAIL_NIGHT_MODE.name)
                ?.let { it != false } ?: false
    }

    /**
     * Stays null until the style dialog's brightness bar moves; until then the style button reads
     * the screen brightness.
     */
    var mBrightness: Int? = null

    override fun onBackPressed() {
        setResult(200)
        finish()
    }
}
