/*
 * Shows a refreshable list of `News` items and reloads it through `HomeFocusPresenter` each time
 * the fragment resumes. Item clicks are bound by the base class and arrive in `onItemClick`. That
 * method looks the item up by position and routes with `Rule("1", id)`. `tapToRefresh` scrolls to
 * the top and asks for fresh data from a newly built presenter.
 */
package com.talleto.app.page.home

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.adapter.HomeFocusAdapter
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.factory.presenter.home.HomeFocusContract
import com.talleto.app.factory.presenter.home.HomeFocusPresenter
import com.talleto.app.helper.RouterHelper
import com.talleto.app.page.base.BaseListPresenterFragment

class HomeFocusFragment : BaseListPresenterFragment<News, HomeFocusContract.IPresenter>(),
    HomeFocusContract.IView {
    /**
     * The type is nullable, but the initializer always returns an adapter, so the `!!` in
     * `listAdapter` does not throw.
     */
    private val mListAdapter: HomeFocusAdapter? by lazy { HomeFocusAdapter() }

    /**
     * Returns early when the fragment has no activity. A position that yields no item is ignored.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val activity = this.activity ?: return
        val item = mListAdapter?.getItem(position)
        item?.let {
            val rule = Rule("1", item.id.toString())
            RouterHelper.startActivity(activity, rule)
        }
    }

    fun tapToRefresh() {
        showLoading()
        try {
            // A null adapter counts as zero items, so no scroll is attempted.
            if ((mListAdapter?.itemCount ?: 0) > 0) {
                view!!.findViewById<RecyclerView>(R.id.mListRv).scrollToPosition(0)
            }
        } catch (e: Exception) {
        }
        // `refreshData` is called on a new presenter from `initPresenter()`, not on `mPresenter`.
        initPresenter().refreshData()
    }

    /**
     * Item clicks reach `onItemClick`, while the list divider, child clicks and the empty view
     * stay off in the base class.
     */
    override val enableAddListDivider = false
    override val enableBindItemClick = true
    override val enableBindItemChildClick = false
    override val enableBindEmptyView = false

    override fun listAdapter(): BaseQuickAdapter<News, BaseViewHolder> {
        return mListAdapter!!
    }

    override fun listView(): RecyclerView = view!!.findViewById(R.id.mListRv)

    override fun swipeView(): SwipeRefreshLayout = view!!.findViewById(R.id.mSwipe)

    override fun initPresenter(): HomeFocusContract.IPresenter {
        return HomeFocusPresenter(this)
    }

    /**
     * Reloads on every resume, including the first display and the return from a screen opened by
     * `onItemClick`.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.refreshData()
    }

    override val contentLayoutId: Int = R.layout.fragment_main_home_focus
}
