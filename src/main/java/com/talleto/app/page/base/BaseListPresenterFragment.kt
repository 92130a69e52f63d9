package com.talleto.app.page.base

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.app.BasePresenterFragment
import com.talleto.app.ext.stopRefresh
import com.talleto.app.factory.presenter.ListContract
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * 带有列表出现的 Base Fragment
 */
abstract class BaseListPresenterFragment<M, P : ListContract.IPresenter> :
    BasePresenterFragment<P>(), ListContract.IView<M, P>, BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {

    override fun showError(msg: String) {
        // An empty message means no more data rather than an error, so load-more ends. The spinner
        // stops either way.
        if (msg.isNotEmpty()) {
            super<BasePresenterFragment>.showError(msg)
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

    override fun onLoadMoreRequested() {
        mPresenter?.loadMoreData()
    }

    override fun onRefresh() {
        mPresenter?.refreshData()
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
            if (mSwipe?.isRefreshing ?: false) {
                mSwipe?.isRefreshing = false
            }
            mListAdapter?.setNewData(m)
             // An empty refresh result closes load-more at once, so an empty first page never
             // triggers a load-more request.
             if (m.isEmpty()) {
                 mListAdapter?.loadMoreEnd()
             } else{
                 mListAdapter?.loadMoreComplete()
             }
        } else {
            // A null list means nothing came back, so the spinner stops and load-more is closed.
            mSwipe?.stopRefresh()
            mListAdapter?.loadMoreEnd()
        }
    }

    override fun onGotLoadMoreData(m: List<M>) {
        // Items are appended even on an empty page. An empty page then closes load-more, so no
        // further request is made.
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
        // The last page's items are still appended after load-more is closed.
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

        if (enableSetLayoutManager)
            view.layoutManager = LinearLayoutManager(activity)
        if (enableAddListDivider) {
            // Runs only while the fragment has a context. The decoration goes on the R.id.mListRv
            // view looked up in the fragment's root view, not on listView(), so the root view must
            // exist and hold that id or this throws. A true from the visibility provider hides the
            // divider, and position is the row's adapter position.
            context?.apply {
                // hide the divider of the second to last child
                this@BaseListPresenterFragment.view!!.findViewById<RecyclerView>(R.id.mListRv)
                    .addItemDecoration(
                        HorizontalDividerItemDecoration.Builder(this)
                            .drawable(R.drawable.divider_horizontal_rv)
                            .visibilityProvider { position, parent -> parent.adapter.itemCount - 2 == position }
                            .build()
                    )
            }
        }
        mListView = view
        // init Swipe
        mSwipe = swipeView()
        mSwipe?.setOnRefreshListener(this)
        // bind adapter
        mListAdapter?.bindToRecyclerView(mListView)
        if (enableBindItemClick)
            mListAdapter?.onItemClickListener = this
        if (enableBindItemChildClick)
            mListAdapter?.onItemChildClickListener = this
        mListAdapter?.setOnLoadMoreListener(this, mListView)
        //------- step5 .  set Empty View 当item为空的时候
        if (enableBindEmptyView)
            // Skipped when enableBindEmptyView is false, which leaves the adapter with no empty
            // view. Otherwise it is inflated against the list without attaching and shown while
            // the adapter holds no items.
            mListAdapter?.apply {
                val empty = layoutInflater.inflate(R.layout.empty_common, mListView, false)
                (empty.findViewById<View>(R.id.mEmptyText) as TextView).text = mEmptyText
                setEmptyView(empty)
            }
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }


    private var mListView: RecyclerView? = null
    private var mSwipe: SwipeRefreshLayout? = null
    private var mListAdapter: BaseQuickAdapter<M, BaseViewHolder>? = null
    protected open val enableAddListDivider = true
    protected open val enableSetLayoutManager = true
    protected open val enableBindItemClick = true
    protected open val enableBindItemChildClick = true
    protected open val mEmptyText = "空空如也 ~"
    protected open val enableBindEmptyView = true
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
        // Dropped so that this destroyed fragment no longer holds its list, adapter and swipe
        // views.
        mListView = null
        mListAdapter = null
        mSwipe = null
    }

    override fun onBackPressed(): Boolean {
        // 关闭下拉刷新
        if (mSwipe?.isRefreshing ?: false) {
            // While refreshing, back only cancels the refresh. Returning true reports the press as
            // handled.
            mSwipe?.isRefreshing = false
            return true
        }
        return super.onBackPressed()
    }


}
