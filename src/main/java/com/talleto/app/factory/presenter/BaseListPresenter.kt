/*
 * Base presenter for list screens: it takes the adapter from the view when built and keeps it in
 * listAdapter. destroy drops the adapter after the base destroy has detached the view.
 */
package com.talleto.app.factory.presenter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 支持abstract的RecyclerView的Presenter的基类
 *
 * @param <M> 泛型Model
 * @param <V> 泛型View
 */
abstract class BaseListPresenter<M, V : ListContract.IView<M, *>>(view: V?)
    : BasePresenter<V>(view), ListContract.IPresenter {

    /**
     * Null if no view was passed or the view keeps the default provideListAdapter.
     */
    protected var listAdapter: BaseQuickAdapter<M, BaseViewHolder>? = this.view?.provideListAdapter()

    override fun destroy() {
        super.destroy()
        listAdapter = null
    }

}
