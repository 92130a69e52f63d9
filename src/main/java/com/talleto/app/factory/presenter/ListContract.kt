/*
 * Extends the base contract for paged lists: the presenter adds refresh and load-more. The view
 * gets optional hooks to supply an adapter and receive each page, the end of paging, or a failure
 * message, and all of them default to doing nothing.
 */
package com.talleto.app.factory.presenter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 扩展的RecyclerView用的一个Contract
 *
 * @param <M> model
 * @param <P> presenter
 */
interface ListContract{
    interface IPresenter : IContract.IPresenter{
        fun loadMoreData()

        fun refreshData()
    }
    interface IView<M,in  P : IPresenter> : IContract.IView<P >{
        /**
         * Returning null leaves BaseListPresenter.listAdapter null.
         */
        fun provideListAdapter() : BaseQuickAdapter<M , BaseViewHolder>?{
            return null
        }
        /**
         * Unlike the load-more hooks, this one accepts a null list.
         */
        fun onGotRefreshData(m: List<M>?) {

        }

        fun onGotLoadMoreData(m: List<M>) {

        }

        fun onLoadMoreEnd(m: List<M>) {

        }

        fun onLoadMoreFail(errMsg: String) {}
    }
}
