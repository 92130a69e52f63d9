/*
 * Shows the user's saved quick news items in a pull-to-refresh list driven by
 * CollectionQuickPresenter, which is handed to the base fragment through initPresenter. The
 * fragment works as CollectionContract.IQuickView, and the presenter reloads on first load, after
 * removals, and when the quick news detail screen returns result 200. A clearable flag decides
 * whether a tap toggles the row's checkbox or opens the detail screen. Rows are bound from that
 * flag and each item's isChecked, and removeSelected sends the ids of checked items to the
 * presenter for removal.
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
import com.talleto.app.factory.model.api.CollectionQuickItem
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.factory.presenter.user.CollectionContract
import com.talleto.app.factory.presenter.user.CollectionQuickPresenter
import com.talleto.app.helper.ArticleListItemHelper
import com.talleto.app.page.IClearable
import com.talleto.app.page.article.QuickNewsDetailActivity
import com.talleto.app.page.base.BaseListPresenterFragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView

/**
 * 快讯收藏列表
 */
class CollectionQuickFragment : BaseListPresenterFragment<CollectionQuickItem, CollectionContract.IPresenter>()
        , CollectionContract.IQuickView, IClearable {

    /**
     * Refreshes the list from the presenter instead of removing rows locally, so the adapter data
     * is replaced by a new load.
     */
    override fun onItemsRemoved(ids: List<String>) {
        mPresenter?.refreshData()
    }

    /**
     * Read on every bind by convert and by onItemClick; switching it through toggleClearable
     * rebinds the rows.
     */
    private var clearable: Boolean = false

    override val contentLayoutId = R.layout.fragment_collection

    override fun isClearable(): Boolean {
        return clearable
    }

    /**
     * Only changes the flag; rows already on screen keep their checkbox visibility until they are
     * bound again.
     */
    override fun setClearable(value: Boolean) {
        clearable = value
    }

    override fun initData() {
        super.initData()
        // Initial load, started once the base class's data setup is done.
        mPresenter?.refreshData()
    }

    override fun initPresenter(): CollectionContract.IPresenter {
        return CollectionQuickPresenter(this)
    }

    override fun initWidget() {
        super.initWidget()
        mListAdapter.setEmptyView(R.layout.empty_collection)
    }

    override fun listAdapter(): BaseQuickAdapter<CollectionQuickItem, BaseViewHolder> {
        return mListAdapter
    }

    override fun listView(): RecyclerView {
        // view!! throws when called before the view exists or after it is destroyed.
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
            // Writes the inverse of the box's current state into the item, then toggles the box,
            // so both agree; convert later restores the box from item.isChecked when the row is
            // recycled.
            val checkBox = view.findViewById<View>(R.id.mCheckBox) as CheckBox
            val isChecked = checkBox.isChecked
            mListAdapter.getItem(position)?.isChecked = !isChecked
            checkBox.toggle()
        } else {
            val activity = activity ?: return
            val newsId = mListAdapter.getItem(position)?.id.toString()
            // Request code 2 is the one onActivityResult checks for this launch.
            startActivityForResult(Intent(activity, QuickNewsDetailActivity::class.java)
                    .putExtra("KEY_NEWS_ID", Rule("4", newsId).value), 2)
        }
    }


    override fun toggleClearable(enable: Boolean) {
        this.clearable = enable
        // Forces every row to rebind so the checkboxes appear or disappear for the new mode.
        mListAdapter.notifyDataSetChanged()
    }

    override fun removeSelected() {
        val selected = mListAdapter.data.filter { it.isChecked }.map { it.id.toString() }
        // An empty selection returns early and the presenter is never asked to remove anything.
        if (selected.isEmpty()) return
        mPresenter?.remove(selected)
    }

    /**
     * ListAdapter
     */
    private val mListAdapter by lazy {
        object : BaseQuickAdapter<CollectionQuickItem, BaseViewHolder>(R.layout.item_collection_quick) {
            override fun convert(helper: BaseViewHolder, item: CollectionQuickItem) {
                // Fills the quick news row first; the checkbox is then shown or hidden from
                // clearable and set from item.isChecked, so a reused holder never shows another
                // item's state.
                ArticleListItemHelper.initQuickView(mContext, helper, item)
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
        // Reloads only for the launch with request code 2 that ends with result code 200; other
        // results leave the list as it is.
        if (requestCode == 2 && resultCode == 200) {
            mPresenter?.refreshData()
        }
    }
}
