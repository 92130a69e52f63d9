/*
 * Base activity that joins a RecyclerView, a SwipeRefreshLayout and a quick adapter to a list
 * presenter. A swipe calls refreshData and a load-more request calls loadMoreData. The presenter
 * answers through the view callbacks, which replace or append adapter rows and set the footer's
 * load-more state. The fields are set only in initWidget and are cleared in onDestroy, so outside
 * that window every callback does nothing through its safe calls. Subclasses supply the list, the
 * swipe view and the adapter, and open flags can switch off the layout manager, the divider or the
 * click listeners.
 */
package com.talleto.app.page.base

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.app.BasePresenterToolbarActivity
import com.talleto.app.ext.stopRefresh
import com.talleto.app.factory.presenter.ListContract
import com.talleto.app.helper.RecyclerViewHelper

/**
 * 带有列表出现的 Base Activity
 */
abstract class BaseListPresenterActivity<M, P : ListContract.IPresenter> :
    BasePresenterToolbarActivity<P>(), ListContract.IView<M, P>, BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    override fun onRefresh() {
        mPresenter?.refreshData()
    }

    override fun onLoadMoreRequested() {
        mPresenter?.loadMoreData()
    }

    override fun showError(msg: String) {
        // An empty message counts as end of data, so the load-more footer is ended and no error is
        // shown; in both branches the swipe spinner stops.
        if (msg.isNotEmpty()) {
            super<BasePresenterToolbarActivity>.showError(msg)
        } else {
            mListAdapter?.loadMoreEnd()
        }
        // stop swipe refresh
        mSwipe?.stopRefresh()
    }

    override fun showLoading() {
        super.showLoading()
        mSwipe?.isRefreshing = true
    }


    /**
     * 提供 list adapter
     */
    override fun provideListAdapter(): BaseQuickAdapter<M, BaseViewHolder> = listAdapter()

    /**
     * got new (refreshed) data， 直接刷新 adapter
     */
    override fun onGotRefreshData(m: List<M>?) {
        // 如果是下拉刷新状态就关闭
        if (m != null) {
            // The elvis operator makes a missing swipe view count as not refreshing.
            if (mSwipe?.isRefreshing ?: false) {
                mSwipe?.isRefreshing = false
            }
            // A non-null list replaces every row and re-enables load more, even when the list is
            // empty; a null list only stops the spinner and ends load more.
            mListAdapter?.setNewData(m)
            mListAdapter?.loadMoreComplete()
        } else {
            mSwipe?.stopRefresh()
            mListAdapter?.loadMoreEnd()
        }
    }

    override fun onGotLoadMoreData(m: List<M>) {
        // The footer leaves its loading state before rows are appended; a page of 0 items then
        // switches it to its no-more state.
        mListAdapter?.loadMoreComplete()
        mListAdapter?.addData(m)
        if (m.isEmpty()) {
            mListAdapter?.loadMoreEnd()
        } else
            mListAdapter?.loadMoreComplete()
    }

    override fun onLoadMoreFail(errMsg: String) {
        mListAdapter?.loadMoreFail()
    }

    /**
     * 没有更多数据
     */
    override fun onLoadMoreEnd(m: List<M>) {
        // Unlike onGotLoadMoreData, this ends the footer before the final page is appended.
        mListAdapter?.loadMoreEnd()
        mListAdapter?.addData(m)
    }


    override fun initWidget() {
        super.initWidget()
        // provide
        mListAdapter = listAdapter()
        // init Listview
        // 1. init layout methods
        // 2. init list
        // adapter
        // enable load more
        // listener load more
        // listener item click
        val view = listView()
        // A subclass that turns this off must set its own layout manager on listView(), because a
        // RecyclerView without one lays out no rows.
        if (enableAddLayoutManager)
            view.layoutManager = LinearLayoutManager(this)
        if (enableAddListDivider)
            RecyclerViewHelper.initHorizontalDivider(view)
        mListView = view
        // init Swipe
        mSwipe = swipeView()
        mSwipe?.setOnRefreshListener(this)
        // bind adapter
        mListAdapter?.bindToRecyclerView(mListView)
        if (enableSetItemClickListener)
            mListAdapter?.onItemClickListener = this
        if (enableSetItemChildClickListener)
            mListAdapter?.onItemChildClickListener = this
        // The load-more listener is tied to the same RecyclerView that the adapter was bound to
        // just above.
        mListAdapter?.setOnLoadMoreListener(this, mListView)
        //------- step5 .  set Empty View 当item为空的时候
        mListAdapter?.apply {
            // The list is passed as the parent only for layout params, and false keeps the empty
            // view from being attached to it.
            val empty = layoutInflater.inflate(R.layout.empty_common, mListView, false)
            (empty.findViewById<View>(R.id.mEmptyText) as TextView).text = mEmptyText
            setEmptyView(empty)
        }
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }


    private var mListView: RecyclerView? = null
    private var mSwipe: SwipeRefreshLayout? = null
    private var mListAdapter: BaseQuickAdapter<M, BaseViewHolder>? = null
    protected open val enableAddListDivider = true
    protected open val enableAddLayoutManager = true
    protected open val enableSetItemClickListener = true
    protected open val enableSetItemChildClickListener = true
    protected open val mEmptyText = "空空如也 ~"

    /**
     * 提供 ListView
     */
    protected abstract fun listView(): RecyclerView
    /**
     * 提供 SwipeRefresh
     */
    protected abstract fun swipeView(): SwipeRefreshLayout
    /**
     * 提供 listAdapter
     */
    protected abstract fun listAdapter(): BaseQuickAdapter<M, BaseViewHolder>


    override fun onDestroy() {
        super.onDestroy()
        // The references are cleared after super.onDestroy, so presenter callbacks that arrive
        // later reach only safe calls and do nothing.
        mListView = null
        mListAdapter = null
        mSwipe = null
    }

    override fun onBackPressed() {
        // 关闭下拉刷新
        if (mSwipe?.isRefreshing ?: false) {
            mSwipe?.isRefreshing = false
            return
        }
        super.onBackPressed()
    }


}
