/*
 * Loads one channel's news list through HomeHelper and wraps each item in a HomeElement for the
 * view. refreshData shows loading and requests the first page without a cursor, while loadMoreData
 * sends lastId as the cursor. Both update lastId from every successful response, so each load
 * continues from the last page received. Both handle results the same way: a non-empty page marks
 * load-more complete and an empty page marks the end. A network-error message becomes a toast
 * instead of the error view.
 */
package com.talleto.app.factory.presenter.home

import com.talleto.app.common.app.Application
import com.talleto.app.factory.Factory
import com.talleto.app.factory.R
import com.talleto.app.factory.data.helper.HomeHelper
import com.talleto.app.factory.model.api.HomeNewsListResp
import com.talleto.app.factory.model.api.NewsListReq
import com.talleto.app.factory.presenter.BaseListPresenter

class HomeCommonPresenter(view: HomeCommonContract.IView , private val columnId: String) : BaseListPresenter<HomeElement , HomeCommonContract.IView>(view),HomeCommonContract.IPresenter {
    /**
     * Paging cursor; "0" until the first successful response replaces it.
     */
    private var lastId = "0"

    override fun refreshData() {
        // 显示loadinglayout
        view?.showLoading()

        // 请求刷新数据
        val req = NewsListReq(channel_id = columnId)
        HomeHelper.requestNewsList(req , {
            saveLastId(it!!)

            if (it.items.isNotEmpty()) {
                listAdapter?.loadMoreComplete()
            }else {
                // 没有更多数据
                listAdapter?.loadMoreEnd()
            }

            // Each News becomes a HomeElement with only news set, so getItemType reports
            // TYPE_NEWS.
            val news = it.items.map { HomeElement(news = it)}

            view?.onGotRefreshData(news)
        } , {
            // The failure callback delivers a message string, so the network case is detected by
            // comparing it with the resource text.
            if (it == Factory.resourceString(R.string.data_network_error)) {
                Application.showToast("网络不给力")
            }else{
                view?.showError(it)
            }
        })
    }

    override fun loadMoreData() {
        // Only this request carries lid, so it continues from the last id saved by the previous
        // response.
        val req = NewsListReq(channel_id = columnId , lid = lastId)
        HomeHelper.requestNewsList(req , {
            saveLastId(it!!)

            if (it.items.isNotEmpty()) {
                listAdapter?.loadMoreComplete()
            }else {
                listAdapter?.loadMoreEnd()
            }

            val news = it.items.map {
                HomeElement(news = it)
            }

            view?.onGotLoadMoreData(news)
        } , {
            if (it == Factory.resourceString(R.string.data_network_error)) {
                Application.showToast("网络不给力")
            }else{
                view?.showError(it)
            }
        })
    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    /**
     * Takes the id of the page's last item as the cursor that loadMoreData sends next.
     */
    private fun saveLastId(resp : HomeNewsListResp) {
        lastId = (if (resp.items.isNotEmpty()) {
            resp.items.last()?.id
        }else {
            null
        }).toString()
    }
}
