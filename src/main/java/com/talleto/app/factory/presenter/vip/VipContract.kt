/*
 * Extends the shared list contract with three presenter requests (banners, preview news and a
 * column subscription toggle) and view callbacks that carry each result back.
 */
package com.talleto.app.factory.presenter.vip

import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.VipBannerResp
import com.talleto.app.factory.presenter.ListContract

interface VipContract : ListContract {

    interface IPresenter : ListContract.IPresenter {
        fun requestBanners()
        fun requestPreviewNews()
        fun subscribeSpecialColumn(columnId: String, enable: Boolean)
    }

    interface IView : ListContract.IView<News, IPresenter> {
        /**
         * These callbacks have empty default bodies, so a view overrides only the ones it needs.
         */
        fun onRequestBannersSuccess(vipBannerResp: VipBannerResp){}
        fun onRequestPreviewNewsSuccess(data: List<News>){}

        fun onSubscribbeSpecialColumnSuccess(columnId: String, enable: Boolean) {}
    }
}
