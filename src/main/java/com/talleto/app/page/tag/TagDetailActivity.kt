/*
 * Shows one tag's detail screen: a collapsing header with the tag name, article count, cover image
 * and two follow buttons, above a paged news list. The column id from the launch Intent is passed
 * both to the presenter and to the detail request. The base list activity wires up the adapter,
 * RecyclerView and swipe refresh returned by the three list overrides. The two follow buttons
 * mirror each other, and a toggle reaches the presenter only after checkUserId lets it through.
 * Both back buttons and the system back key set result code 200 before finishing.
 */
package com.talleto.app.page.tag

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.design.widget.AppBarLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.ext.focusSelected
import com.talleto.app.ext.setToggleFocusListener
import com.talleto.app.ext.subscriptionSelected
import com.talleto.app.ext.tagTagfocusSelected
import com.talleto.app.factory.data.helper.checkUserId
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.factory.model.api.TagDetail
import com.talleto.app.factory.presenter.home.TagsContract
import com.talleto.app.factory.presenter.home.TagsPresenter
import com.talleto.app.helper.NewsItemHelper
import com.talleto.app.helper.RouterHelper
import com.talleto.app.page.author.AppBarStateChangeListener
import com.talleto.app.page.base.BaseListPresenterActivity
import com.talleto.app.utils.AppUtil
import com.talleto.app.utils.RecyclerViewCornerRadiusUtil
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_tag_detail.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class TagDetailActivity : BaseListPresenterActivity<News,TagsContract.IPresenter>(),TagsContract.IView {
    companion object {
        const val KEY_COLUMN_ID : String = "KEY_COLUMN_ID"
        /**
         * Callers must supply a column id, because getColumnId throws when the extra is absent.
         */
        fun show(context: Context, columnId: String){
            context.startActivity(Intent(context, TagDetailActivity::class.java).putExtra(KEY_COLUMN_ID, columnId))
        }
    }

    override val activityName : String = "标签详情页面"
    override val contentLayoutId : Int = R.layout.activity_tag_detail
    override var enableShowHomeButton : Boolean = false

    /**
     * Created lazily once, so listAdapter and onItemClick read the same instance.
     */
    private val mListAdapter by lazy {
        object : BaseQuickAdapter<News , BaseViewHolder>(R.layout.item_news_1) {
            override fun convert(helper: BaseViewHolder, item: News) {
                NewsItemHelper.initView(mContext,helper,item)
            }
        }
    }

    private lateinit var radius: RecyclerViewCornerRadiusUtil

    private var mTag: TagDetail? = null

    /**
     * Requests the tag detail and the first list page; the replies arrive through
     * onRequestDetailSuccess and the base list callbacks.
     */
    override fun initData() {
        super.initData()
        mPresenter?.getInfo(getColumnId())
        mPresenter?.refreshData()
    }

    @SuppressLint("SetTextI18n")
    override fun onSubscribeTagSuccess(enable: Boolean) {
        mFocusBtn.tagTagfocusSelected(enable)
        mFocusBtn2.focusSelected(enable)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = mListAdapter.getItem(position)
        // Opens the tapped news item through the router, using rule type "1" and the item's id as
        // a string.
        RouterHelper.startActivity(this, Rule("1",item?.id.toString()))
    }

    override fun onRequestDetailSuccess(detail: TagDetail) {
        mTag = detail
        // Wraps the name in hash marks, so a tag named "abc" shows as "#abc#".
        mTagNameTv.text = "#"+detail.name+"#"
        mTagNameTv2.text = "#"+detail.name+"#"
        // Appends the 篇 suffix, so 12 articles shows as "12篇".
        mDescTv.text = detail.follow_article_num.toString()+"篇"

        // Only is_follow == 1 counts as followed; any other value shows the unfollowed state.
        mFocusBtn.tagTagfocusSelected(detail.is_follow==1)
        mFocusBtn2.focusSelected(detail.is_follow==1)

        GlideApp.with(this)
                .load(detail.img)
                .placeholder(R.drawable.ic_default_image)
                .centerCrop()
                .into(mCoverImageIv)
    }

    override fun initWidget() {
        super.initWidget()
        // Adds a decoration that draws 20-unit corners on the list.
        radius = RecyclerViewCornerRadiusUtil(mListRv)
        radius.setCornerRadius(20)
        mListRv.addItemDecoration(radius)

        mBackBtn.onClick {
            setResult(200)
            finish()
        }

        mBackBtn2.onClick {
            setResult(200)
            finish()
        }
        // Both buttons start unselected until the detail reply sets the real state.
        mFocusBtn.subscriptionSelected(false)
        // If checkUserId fails, the error is shown and this button flips back to !enable.
        // Otherwise the other button is mirrored and the subscription request is sent.
        mFocusBtn.setToggleFocusListener { textView, enable ->
            checkUserId(fail = { result ->
                showError(result)
                textView.subscriptionSelected(!enable)
            })?.let {
                mFocusBtn2.subscriptionSelected(enable)
                mPresenter?.subscribeTag(enable)
            }
        }
        mFocusBtn2.subscriptionSelected(false)
        mFocusBtn2.setToggleFocusListener { textView, enable ->
            checkUserId(fail = { result ->
                showError(result)
                textView.subscriptionSelected(!enable)
            })?.let {
                mFocusBtn.subscriptionSelected(enable)
                mPresenter?.subscribeTag(enable)
            }
        }



        initAppBar()
    }

    private fun initAppBar() {
        // A collapsed bar gets a white status bar with dark icons; expanded and in-between states
        // get a transparent full-screen bar with light icons.
        appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                when (state) {
                    State.EXPANDED -> {
                        ImmersionBar.with(this@TagDetailActivity).fullScreen(true).statusBarColor(R.color.trans).statusBarDarkFont(false).init()
                    }
                    State.COLLAPSED -> {
                        ImmersionBar.with(this@TagDetailActivity).statusBarColor(R.color.white).statusBarDarkFont(true).init()
                    }
                    else -> {
                        ImmersionBar.with(this@TagDetailActivity).fullScreen(true).statusBarColor(R.color.trans).statusBarDarkFont(false).init()
                    }
                }
            }
        })

        appbar.addOnOffsetChangedListener { layout, verticalOffset ->
            var distance = Math.abs(verticalOffset)
            // Fades the toolbar in as the header collapses. For example, an offset of -150 with a
            // scroll range of 300 gives alpha 0.5.
            toolbar.alpha = distance * 1.0f / layout.totalScrollRange
            // Until fully collapsed, the list is lifted 5dp so it overlaps the header; it drops
            // back to 0 once the range is used up.
            if (distance >= layout.totalScrollRange){
                mListRv.translationY = 0f
            }else{
                mListRv.translationY = AppUtil.dp2px(this@TagDetailActivity,-5f).toFloat()
            }
        }
    }

    /**
     * The presenter receives the same column id, so list pages and follow calls refer to this tag.
     */
    override fun initPresenter() : TagsPresenter = TagsPresenter(this, getColumnId())

    override fun listAdapter(): BaseQuickAdapter<News,BaseViewHolder> = mListAdapter
    override fun listView(): RecyclerView = mListRv
    override fun swipeView(): SwipeRefreshLayout = mSwipe

    /**
     * 获取ColumnId
     */
    private fun getColumnId(): String {
        // A missing extra is a hard failure, not an empty id.
        return intent.getStringExtra(KEY_COLUMN_ID) ?: throw RuntimeException("columnId为空")
    }

    /**
     * Behaves the same as the two on-screen back buttons.
     */
    override fun onBackPressed() {
        setResult(200)
        finish()
    }
}
