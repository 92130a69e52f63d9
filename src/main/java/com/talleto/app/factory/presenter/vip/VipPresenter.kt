/*
 * Presents News list data to a VipContract view on top of the shared list presenter. Banner
 * requests go through VipHelper: the success callback passes the response to
 * onRequestBannersSuccess and the failure callback passes the error to showError. Both calls go
 * through the nullable view, so nothing is delivered while the view is null.
 */
package com.talleto.app.factory.presenter.vip

import com.talleto.app.factory.data.helper.VipHelper
import com.talleto.app.factory.model.api.CommonListResp
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.NewsListReq
import com.talleto.app.factory.presenter.BaseListPresenter

class VipPresenter(view: VipContract.IView) :
    BaseListPresenter<News, VipContract.IView>(view),
    VipContract.IPresenter {

    private var lastId: String = "0"

    override fun refreshData() {

    }

    override fun loadMoreData() {

    }

    override fun requestBanners() {
        VipHelper.requestBanner({
            view?.onRequestBannersSuccess(it)
        }, {
            view?.showError(it)
        })
    }

    override fun requestPreviewNews() {
        NewsListReq(size = 5)
    }

    override fun subscribeSpecialColumn(columnId: String, enable: Boolean) {

    }


    /**
     * Registers this presenter with the view through putPresenter.
     */
    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    private fun saveLastId(resp: CommonListResp<News>) {

    }
}
