/*
 * Shows the news list for one column, whose id comes from the launching intent under
 * KEY_COLUMN_ID. That id is passed to SpecialSubjectPresenter when it is built, and initData uses
 * it again to ask for the column's detail. initData also requests the first page of the list,
 * which the base class fills into the adapter. The title starts as a fixed placeholder and is
 * replaced by the column name when onRequestDetailSuccess arrives. Tapping a row opens the article
 * with that news item's id.
 */
package com.talleto.app.page.home

import android.content.Context
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.SpecialDetail
import com.talleto.app.factory.presenter.home.SpecialSubjectContract
import com.talleto.app.factory.presenter.home.SpecialSubjectPresenter
import com.talleto.app.helper.NewsItemHelper
import com.talleto.app.page.article.ArticleDetailActivity
import com.talleto.app.page.base.BaseListPresenterActivity
import kotlinx.android.synthetic.main.activity_special_subject.*

/**
 * 专栏页面
 */
class SpecialSubjectActivity : BaseListPresenterActivity<News, SpecialSubjectContract.IPresenter>(), SpecialSubjectContract.IView {

    // Built on first use. Each row uses the item_news_1 layout and is filled by
    // NewsItemHelper.initView with the adapter's own context.
    private val mListAdapter by lazy {
        object : BaseQuickAdapter<News, BaseViewHolder>(R.layout.item_news_1) {
            override fun convert(helper: BaseViewHolder, item: News) {
                NewsItemHelper.initView(mContext, helper, item)
            }
        }
    }

    override val activityName: String = "专栏页面"

    override val contentLayoutId: Int = R.layout.activity_special_subject

    override fun listAdapter(): BaseQuickAdapter<News, BaseViewHolder> {
        return mListAdapter
    }

    override fun listView(): RecyclerView {
        return mListRv
    }

    override fun swipeView(): SwipeRefreshLayout {
        return mSwipe
    }

    override fun initData() {
        super.initData()
        // The detail and the first page are requested only after the base class's initData has run.
        mPresenter?.onRequestDetail(mColumnId)
        mPresenter?.refreshData()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A null item (position outside the data) opens nothing.
        mListAdapter.getItem(position)?.let { ArticleDetailActivity.show(this, it.id.toString()) }
    }

    override fun initWidget() {
        super.initWidget()
        // This is a placeholder title that lasts only until onRequestDetailSuccess writes the
        // column name over it.
        tv_title.text = "专题"
    }

    // Read from the launching intent on every access; the column id is required
    private val mColumnId: String
        get() = intent.getStringExtra(KEY_COLUMN_ID) ?: throw RuntimeException("columnId为空")

    // mColumnId throws if the intent has no KEY_COLUMN_ID extra, so launching without show stops
    // here, when the presenter is created.
    override fun initPresenter(): SpecialSubjectPresenter {
        return SpecialSubjectPresenter(this, mColumnId)
    }

    override fun onRequestDetailSuccess(specialDetail: SpecialDetail) {
        tv_title.text = specialDetail.name
    }

    // This only calls the base version and adds no extra UI change.
    override fun onSubscribeColumnSuccess(success: Boolean) {
        super.onSubscribeColumnSuccess(success)
    }

    companion object {
        private const val KEY_COLUMN_ID = "KEY_COLUMN_ID"

        /**
         * This is the entry point that stores columnId under the key that mColumnId reads back.
         */
        fun show(context: Context, columnId: String) {
            context.startActivity(Intent(context, SpecialSubjectActivity::class.java).putExtra(KEY_COLUMN_ID, columnId))
        }
    }

}
