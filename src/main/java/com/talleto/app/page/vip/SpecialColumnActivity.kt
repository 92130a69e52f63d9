/*
 * Shows one column's page: a header filled from the column detail, a paged list of its news, and
 * two subscription buttons kept in step. At start the presenter, built with the column id from the
 * launching intent, is asked for the detail and the first list page. Detail results fill the
 * header and set both buttons, and subscribe results set them again. Toggling either button checks
 * the user first, copies the state onto the other button and sends the request. Scrolling the app
 * bar fades the toolbar in and switches the status bar style, and each back action sets result 200
 * before finishing.
 */
package com.talleto.app.page.vip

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
import com.talleto.app.ext.columnSubscription2Selected
import com.talleto.app.ext.columnSubscriptionSelected
import com.talleto.app.ext.setToggleFocusListener
import com.talleto.app.factory.data.helper.checkUserId
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.factory.model.api.SpecialDetail
import com.talleto.app.factory.presenter.home.SpecialSubjectContract
import com.talleto.app.factory.presenter.home.SpecialSubjectPresenter
import com.talleto.app.helper.NewsItemHelper
import com.talleto.app.helper.RouterHelper
import com.talleto.app.page.author.AppBarStateChangeListener
import com.talleto.app.page.base.BaseListPresenterActivity
import com.talleto.app.utils.AppUtil
import com.talleto.app.utils.RecyclerViewCornerRadiusUtil
import com.gyf.immersionbar.ImmersionBar

import kotlinx.android.synthetic.main.activity_special_column.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class SpecialColumnActivity : BaseListPresenterActivity<News, SpecialSubjectContract.IPresenter>(), SpecialSubjectContract.IView {

    override val contentLayoutId: Int = R.layout.activity_special_column
    override val activityName: String = "专栏页面"
    override val enableShowHomeButton: Boolean=false
    /**
     * Corner decoration for the list, assigned in initWidget before it is added to mListRv.
     */
    private lateinit var radius: RecyclerViewCornerRadiusUtil

    /**
     * mColumnId is read from the intent here, so a launch without the extra throws while the
     * presenter is created.
     */
    override fun initPresenter(): SpecialSubjectPresenter =
            SpecialSubjectPresenter(this,mColumnId)

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The tapped row's id, as a string, is handed to RouterHelper inside a Rule whose first
        // argument is "1".
        val newsId = mListAdapter.getItem(position)?.id.toString()
        RouterHelper.startActivity(this, Rule("1",newsId))
    }

    /**
     * Created on first use; each row is bound by NewsItemHelper.initView.
     */
    private val mListAdapter by lazy {
        object : BaseQuickAdapter<News, BaseViewHolder>(R.layout.item_news_1) {
            override fun convert(helper: BaseViewHolder, item: News) {
                NewsItemHelper.initView(mContext, helper, item)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onSubscribeColumnSuccess(enable: Boolean) {
        mSubscriptionBtn.columnSubscriptionSelected(enable)
        mSubscriptionBtn2.columnSubscription2Selected(enable)
    }

    private var mSpecialColumn: SpecialDetail? = null
    @SuppressLint("SetTextI18n")
    override fun onRequestDetailSuccess(detail: SpecialDetail) {
        mSpecialColumn = detail
        GlideApp.with(this)
                .load(detail.img)
                .placeholder(R.drawable.ic_default_image)
                .centerCrop()
                .into(mHeaderIv)
        GlideApp.with(this)
                .load(detail.avatar)
                .centerCrop()
                .into(mIconIv)
        // The article count gets the suffix "篇", so 12 shows as "12篇".
        mCountTv.text = "${detail.article_number}篇"
        mNameTv.text = detail.name
        mNameTv2.text = detail.name
        mDescTv.text = detail.summary
        // Only is_follow equal to 1 counts as subscribed; any other value shows both buttons
        // unselected.
        mSubscriptionBtn.columnSubscriptionSelected(detail.is_follow == 1)
        mSubscriptionBtn2.columnSubscription2Selected(detail.is_follow == 1)
    }

    override fun initData() {
        super.initData()
        // The base setup runs first, then the detail and the first page of news are requested
        // separately.
        mPresenter?.onRequestDetail(mColumnId)
        mPresenter?.refreshData()
    }

    override fun initWidget() {
        super.initWidget()
        // Shown when the list has no items; inflated against mListRv for layout params but not
        // attached to it.
        mListAdapter.emptyView = layoutInflater.inflate(R.layout.activity_column_empty, mListRv, false)
        radius= RecyclerViewCornerRadiusUtil(mListRv)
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
        // Both buttons start unselected until the detail or a subscribe result sets them.
        mSubscriptionBtn.columnSubscriptionSelected(false)
        // On toggle, if checkUserId fails the error is shown and this button flips back to !enable;
        // otherwise the second button is set to match and the subscription request is sent.
        mSubscriptionBtn.setToggleFocusListener { textView, enable ->
            checkUserId {
                showError(it)
                textView.columnSubscriptionSelected(!enable)
            }?.run {
                mSubscriptionBtn2.columnSubscription2Selected(enable)
                mPresenter?.subscribeColumn(enable)
            }
        }
        mSubscriptionBtn2.columnSubscription2Selected(false)
        // Same flow as the first button's listener, with the two buttons' roles swapped.
        mSubscriptionBtn2.setToggleFocusListener { textView, enable ->
            checkUserId {
                showError(it)
                textView.columnSubscription2Selected(!enable)
            }?.run {
                mSubscriptionBtn.columnSubscriptionSelected(enable)
                mPresenter?.subscribeColumn(enable)
            }
        }
        initAppBar()
    }

    private fun initAppBar() {
        appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            //AppBarLayout状态改变时调用
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                // Expanded and in-between states both use a transparent full-screen status bar
                // with light text; only the collapsed state uses white with dark text.
                when (state) {
                    State.EXPANDED ->
                        //展开状态
                        ImmersionBar.with(this@SpecialColumnActivity)
                                .fullScreen(true)
                                .statusBarColor(R.color.trans)
                                .statusBarDarkFont(false)
                                .init()
                    State.COLLAPSED ->
                        //折叠状态
                        ImmersionBar.with(this@SpecialColumnActivity)
                                .statusBarColor(R.color.white)
                                .statusBarDarkFont(true)
                                .init()
                    else ->
                        //中间状态
                        ImmersionBar.with(this@SpecialColumnActivity)
                                .fullScreen(true)
                                .statusBarColor(R.color.trans)
                                .statusBarDarkFont(false)
                                .init()
                }
            }
        })
        //随着收缩展开渐变Toolbar透明度
        appbar.addOnOffsetChangedListener { layout, verticalOffset ->
            //滑动的距离
            val distance = Math.abs(verticalOffset) * 1f
            //alpha 透明度 0-1  0完全透明 1不透明
            val alpha = distance / layout.totalScrollRange
            //Toolbar从完全透明到不透明
            toolbar.alpha = alpha
            // Alpha grows with the scroll, so with totalScrollRange 300 and verticalOffset -150
            // the toolbar is at 0.5. When fully collapsed the list sits at its place; otherwise it
            // is lifted by 5dp.
            if (Math.abs(verticalOffset) >= layout.totalScrollRange){
                mListRv.translationY = 0f
            }else{
                mListRv.translationY = AppUtil.dp2px(this@SpecialColumnActivity,-5f).toFloat()
            }
        }
    }

    /**
     * These three overrides give the base list activity its adapter, RecyclerView and refresh
     * layout.
     */
    override fun listAdapter(): BaseQuickAdapter<News, BaseViewHolder> = mListAdapter

    override fun listView(): RecyclerView = mListRv

    override fun swipeView(): SwipeRefreshLayout = mSwipe

    /**
     * Matches the back buttons: result 200, then finish.
     */
    override fun onBackPressed() {
        setResult(200)
        finish()
    }

    /**
     * Read from the intent on each access; a missing extra throws a RuntimeException.
     */
    private val mColumnId: String
        get() = intent.getStringExtra(KEY_COLUMN_ID) ?: throw RuntimeException("columnId为空")

    companion object {
        const val KEY_COLUMN_ID = "KEY_COLUMN_ID"
        // Puts columnId under KEY_COLUMN_ID, the extra that mColumnId reads.
        fun show(context: Context, columnId: String) {
            context.startActivity(
                    Intent(context, SpecialColumnActivity::class.java)
                            .putExtra(KEY_COLUMN_ID, columnId)
            )
        }
    }
}
