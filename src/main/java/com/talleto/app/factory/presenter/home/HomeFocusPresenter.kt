/*
 * Loads a paged list of News items into a list view. refreshData fetches the first page only when
 * checkUserId returns non-null. loadMoreData fetches the next page from the id saved in lastId.
 * Every successful response updates that cursor through saveLastId and tells the adapter whether
 * more pages may follow.
 */
package com.talleto.app.factory.presenter.home

import com.talleto.app.common.app.Application
import com.talleto.app.factory.Factory
import com.talleto.app.factory.R
import com.talleto.app.factory.data.helper.checkUserId
import com.talleto.app.factory.data.helper.HomeHelper
import com.talleto.app.factory.model.api.CommonListResp
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.NewsListReq
import com.talleto.app.factory.presenter.BaseListPresenter

class HomeFocusPresenter(view: HomeFocusContract.IView):
    BaseListPresenter<News, HomeFocusContract.IView>(view),
    HomeFocusContract.IPresenter {
    /**
     * Paging cursor for loadMoreData. It starts at "0" and is replaced after every successful
     * page, so each load-more continues after the last item received.
     */
    private var lastId: String = "0"

    override fun refreshData() {
        // Refresh runs only when checkUserId returns non-null; otherwise no request is made and no
        // loading state is shown.
        val loggedIn = checkUserId()
        if(loggedIn != null) {
            view?.showLoading()
            val newsListReq = NewsListReq("1")
            HomeHelper.requestFocusList(newsListReq, {
                saveLastId(it)
                view?.onGotRefreshData(it.items)
                // A non-empty page keeps load-more enabled. An empty page tells the adapter there
                // is nothing further to load.
                if(it.items.isNotEmpty())
                    listAdapter?.loadMoreComplete()
                else
                    listAdapter?.loadMoreEnd()
            }, {
                when {
                    // Only the network-error message is shown as a toast instead of the view's
                    // error state. Any other message goes to showError.
                    it == Factory.resourceString(R.string.data_network_error) -> Application.showToast("网络不给力")
                    else -> view?.showError(it)
                }
            })
        }
    }



    override fun loadMoreData() {
        val newsListReq = NewsListReq("1", 0, lastId)
        HomeHelper.requestFocusList(newsListReq, {
            saveLastId(it)
            view?.onGotLoadMoreData(it.items)
            if(it.items.isNotEmpty())
                listAdapter?.loadMoreComplete()
            else
                listAdapter?.loadMoreEnd()
        }, {
            when {
                it == Factory.resourceString(R.string.data_network_error) -> Application.showToast("网络不给力")
                else -> view?.showError(it)
            }
        })
    }


    override fun putPresenterToView() {
        view?.putPresenter(this)
    }


    private fun saveLastId(resp: CommonListResp<News>) {
        // Keeps the id of the page's last item. For an empty page the null-propagating chain
        // yields null, and toString stores the text "null".
        lastId = resp.items.takeIf { it.isNotEmpty() }?.last()?.id.toString()
    }
}
