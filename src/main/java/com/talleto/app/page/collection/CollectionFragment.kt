/*
 * Shows the user's saved articles in a pull-to-refresh list driven by CollectionPresenter, which
 * initPresenter supplies to the base fragment. The presenter is asked to reload on the first data
 * load, after a removal, and when the detail screen returns result 200. One clearable flag
 * switches the list between browsing, where a tap opens the article, and selection mode, where a
 * tap flips a checkbox. The adapter reads that flag and each item's isChecked on every bind, and
 * removeSelected collects the checked items' ids from the adapter data and passes them to the
 * presenter.
 */
package com.talleto.app.page.collection

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.ext.toGone
import com.talleto.app.ext.toVisible
import com.talleto.app.factory.model.api.CollectionItem
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.factory.presenter.user.CollectionContract
import com.talleto.app.factory.presenter.user.CollectionPresenter
import com.talleto.app.helper.ArticleListItemHelper
import com.talleto.app.page.IClearable
import com.talleto.app.page.article.ArticleDetailActivity
import com.talleto.app.page.base.BaseListPresenterFragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView

/**
 * 文章收藏列表
 */
class CollectionFragment : BaseListPresenterFragment<CollectionItem, CollectionContract.IPresenter>()
        , CollectionContract.IView, IClearable {

    /**
     * Reloads the whole list from the presenter rather than dropping the given rows locally, so
     * the shown rows always come from a fresh load.
     */
    override fun onItemsRemoved(ids: List<String>) {
        mPresenter?.refreshData()
    }

    /**
     * Selection-mode flag, read by convert on every bind and by onItemClick to choose between
     * toggling a checkbox and opening the article.
     */
    private var clearable: Boolean = false

    override val contentLayoutId = R.layout.fragment_collection

    override fun isClearable(): Boolean {
        return clearable
    }

    /**
     * Only stores the flag; checkbox visibility changes when rows are next bound, whereas
     * toggleClearable also forces a rebind.
     */
    override fun setClearable(value: Boolean) {
        clearable = value
    }

    override fun initData() {
        super.initData()
        // First load, started after the base class has finished its own data setup.
        mPresenter?.refreshData()
    }

    override fun initPresenter(): CollectionContract.IPresenter {
        return CollectionPresenter(this)
    }

    override fun initWidget() {
        super.initWidget()
        mListAdapter.setEmptyView(R.layout.empty_collection)
    }

    override fun listAdapter(): BaseQuickAdapter<CollectionItem, BaseViewHolder> {
        return mListAdapter
    }

    override fun listView(): RecyclerView {
        // view!! throws if this runs before the fragment's view exists or after it has been
        // destroyed.
        return view!!.findViewById<RecyclerView>(R.id.mListRv)
    }

    override fun swipeView(): SwipeRefreshLayout {
        return view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipe)
    }

    /**
     * Item Click
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (clearable) {
            // Stores the inverse of the box's current state in the item and then toggles the box,
            // so item.isChecked and the visible box stay equal; convert restores the box from
            // item.isChecked when a recycled row is rebound.
            val checkBox = view.findViewById<View>(R.id.mCheckBox) as CheckBox
            val isChecked = checkBox.isChecked
            mListAdapter.getItem(position)?.isChecked = !isChecked
            checkBox.toggle()
        } else {
            val activity = activity ?: return
            val newsId = mListAdapter.getItem(position)?.id.toString()
            // Request code 1 lets onActivityResult recognise this launch.
            startActivityForResult(Intent(activity, ArticleDetailActivity::class.java)
                    .putExtra("KEY_NEWS_ID", Rule("1", newsId).value), 1)
        }
    }


    override fun toggleClearable(enable: Boolean) {
        this.clearable = enable
        // Rebinds every row so convert shows or hides the checkboxes for the new mode.
        mListAdapter.notifyDataSetChanged()
    }

    override fun removeSelected() {
        val selected = mListAdapter.data.filter { it.isChecked }.map { it.id.toString() }
        // With nothing checked, the presenter is never called.
        if (selected.isEmpty()) return
        mPresenter?.remove(selected)
    }

    /**
     * ListAdapter
     */
    private val mListAdapter by lazy {
        object : BaseQuickAdapter<CollectionItem, BaseViewHolder>(R.layout.item_news_1) {
            override fun convert(helper: BaseViewHolder, item: CollectionItem) {
                // Fills the shared article row first; checkbox visibility and checked state are
                // then set from clearable and item.isChecked, so a reused holder never keeps
                // another item's state.
                ArticleListItemHelper.initView(mContext, helper, item)
                // 显示复选框
                if (clearable) {
                    helper.getView<View>(R.id.mCheckBox).toVisible()
                } else {
                    helper.getView<View>(R.id.mCheckBox).toGone()
                }
                // 持久化checked状态
                helper.setChecked(R.id.mCheckBox, item.isChecked)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when the launch made with request code 1 finishes with result code 200; any
        // other result leaves the list unchanged.
        if (requestCode == 1 && resultCode == 200) {
            mPresenter?.refreshData()
        }
    }
}
