/*
 * Shows a refreshable news list for one column, whose id travels in the fragment arguments.
 * `instance` stores the id, and `initPresenter` reads it back to build a `HomeCommonPresenter`.
 * `onFirstInit` asks that presenter for the first load. Tapping a news item goes through the
 * adapter's `onNewsClick` callback to `RouterHelper` with `Rule("1", id)`. `tapToRefresh` shows
 * loading, jumps to the top and reloads.
 */
package com.talleto.app.page.home

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView

import com.talleto.app.R
import com.talleto.app.adapter.MainNewsListAdapter
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.factory.presenter.home.HomeCommonContract
import com.talleto.app.factory.presenter.home.HomeCommonPresenter
import com.talleto.app.factory.presenter.home.HomeElement
import com.talleto.app.helper.RouterHelper
import com.talleto.app.page.base.BaseListPresenterFragment

class HomeCommonFragment : BaseListPresenterFragment<HomeElement, HomeCommonContract.IPresenter>(),
    HomeCommonContract.IView {

    override fun onFirstInit() {
        super.onFirstInit()
        mPresenter?.refreshData()
    }

    /**
     * Returns the stored column id, or throws `RuntimeException` when the arguments are null or
     * lack the key, so the fragment has to be created through `instance`.
     */
    private fun getColumnId(): String {
        arguments?.let {
            val columnId = it.getString(KEY_COLUMN_ID)
            if (columnId != null) return columnId
        }
        throw RuntimeException("ColumnId为空")
    }

    /**
     * Built once, on the first access from `listAdapter()` or `tapToRefresh`, so both of them work
     * on the same adapter.
     */
    private val mListAdapter: MainNewsListAdapter by lazy {
        MainNewsListAdapter({
            onNewsClick = { news ->
                RouterHelper.startActivity(activity, Rule("1", news.id.toString()))
            }
        }, true)
    }

    override fun listAdapter(): MainNewsListAdapter = mListAdapter

    override fun listView(): RecyclerView = view!!.findViewById(R.id.mListRv)

    override fun swipeView(): SwipeRefreshLayout = view!!.findViewById(R.id.mSwipe)

    override fun initPresenter(): HomeCommonContract.IPresenter {
        // getColumnId throws here if the arguments lack the column id.
        return HomeCommonPresenter(this, getColumnId())
    }

    /**
     * The base class's item click binding is off because news taps are handled by the
     * `onNewsClick` callback passed to the adapter.
     */
    override val enableBindItemClick = false
    override val enableBindItemChildClick = false

    override val contentLayoutId: Int = R.layout.fragment_main_home_common

    //返回到顶部并刷新
    fun tapToRefresh() {
        showLoading()
        // Any exception from finding or scrolling the list is swallowed, so the refresh below is
        // still requested.
        try {
            // With an empty adapter there is no position 0 to scroll to.
            if (mListAdapter.itemCount > 0) {
                view!!.findViewById<RecyclerView>(R.id.mListRv).scrollToPosition(0)
            }
        } catch (e: Exception) {
        }
        mPresenter?.refreshData()
    }

    companion object {
        private const val KEY_COLUMN_ID = "KEY_COLUMN_ID"
        /**
         * For example, `instance("12")` stores "12" under `KEY_COLUMN_ID`, and `getColumnId` later
         * returns that value.
         */
        fun instance(columnId: String): HomeCommonFragment {
            val fragment = HomeCommonFragment()
            val bundle = Bundle()
            bundle.putString(KEY_COLUMN_ID, columnId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
