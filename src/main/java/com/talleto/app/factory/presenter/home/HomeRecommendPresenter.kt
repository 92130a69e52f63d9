/*
 * Loads the recommendation feed for column "2" page by page into a list view. refreshData fetches
 * the first page through an Rx stream observed on the main thread. It sends a leading banner
 * element to onRequestBannerSuccess and the remaining rows to onGotRefreshData. loadMoreData uses
 * the helper's callback form with lastId as the cursor. Both success paths store the last news id
 * before the view sees the data. Network-style failures show a fixed toast, and other messages go
 * to showError.
 */
package com.talleto.app.factory.presenter.home

import android.annotation.SuppressLint

import com.talleto.app.common.app.Application
import com.talleto.app.factory.Factory
import com.talleto.app.factory.R
import com.talleto.app.factory.data.helper.HomeHelper
import com.talleto.app.factory.model.api.HomeNewsListResp
import com.talleto.app.factory.model.api.NewsListReq
import com.talleto.app.factory.presenter.BaseListPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

class HomeRecommendPresenter(view: HomeRecommendContract.IView) : BaseListPresenter<HomeElement,HomeRecommendContract.IView>(view), HomeRecommendContract.IPresenter{

    private val columnId="2"
    /**
     * Id of the last news item received, sent as lid by loadMoreData; "0" until a page arrives.
     */
    private var lastId="0"

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not stored.
     */
    @SuppressLint("CheckResult")
    override fun refreshData() {
        this.view?.showLoading()
        // Refresh always sends authorId "1"; only loadMoreData sends the saved cursor.
        HomeHelper.requestHomeNews(newsId = columnId,authorId = "1")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The id is taken before wrapResp drops the banner element, so [banners, news 5,
                // news 9] sets lastId to "9" and the view gets two rows.
                saveLastId(it)
                val resp = wrapResp(it)
                this.view?.onGotRefreshData(resp)
            },{
                // A null message counts as empty, so it reaches showError as an empty string.
                if (it.message.orEmpty().contains("No address")){
                    Application.showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b")
                }else{
                    this.view?.showError(it.message.orEmpty())
                }
            })
    }

    override fun loadMoreData() {
        val req= NewsListReq(channel_id = columnId,lid = lastId)
        HomeHelper.requestNewsList(req,{
            saveMoreLastId(it)
            val resp = wrapMoreResp(it!!)
            this.view?.onGotLoadMoreData(resp)
        },{
            // the helper reports a network failure by the resource id of its message
            if (it==Factory.resourceString(R.string.data_network_error)){
                Application.showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b")
            }else{
                this.view?.showError(it)
            }
        })
    }

    override fun putPresenterToView() {
        this.view?.putPresenter(this)
    }

    /**
     * Wraps every item, in order, as a HomeElement that holds only news; an empty items list gives
     * an empty result.
     */
    private fun wrapMoreResp(listResp: HomeNewsListResp): List<HomeElement> {
        val resp = mutableListOf<HomeElement>()
        resp.addAll(listResp.items.map { news -> HomeElement(news = news) })
        return resp
    }

    /**
     * Only the first element is checked for banners, and the banners reach the view before the
     * refreshed list does. An empty list passes through with no banner callback.
     */
    private fun wrapResp(list: List<HomeElement>): List<HomeElement> {
        val resp = mutableListOf<HomeElement>()
        // the first element carries the banners when present
        if (list.isNotEmpty() && list.first().banners!=null){
            this.view?.onRequestBannerSuccess(list.first().banners!!)
            resp.addAll(list.subList(1,list.size))
        }else{
            resp.addAll(list)
        }
        return resp
    }

    private fun saveMoreLastId(listResp: HomeNewsListResp?) {
        val news = listResp?.items.let {
            it!!.ifEmpty { null }
        }
        // For example, items with ids 10, 11 and 12 set lastId to "12".
        lastId=news?.last()?.id.toString()
    }
    private fun saveLastId(resp: List<HomeElement>) {
        // Scanning from the end finds the last element that holds news; if no element has news,
        // lastId keeps its previous value.
        for (e in resp.reversed()) {
            if (e.news != null) {
                lastId = e.news!!.id.toString()
                break
            }
        }
    }

    private fun getStart(): Int {
        return view?.provideListAdapter()?.data?.size ?: 0
    }

}
