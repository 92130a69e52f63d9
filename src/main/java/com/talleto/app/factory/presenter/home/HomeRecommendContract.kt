/*
 * Declares the view and presenter contract for a list of HomeElement items whose view also
 * receives banner data through onRequestBannerSuccess.
 */
package com.talleto.app.factory.presenter.home

import com.talleto.app.factory.model.api.HomeBanner
import com.talleto.app.factory.presenter.ListContract

interface HomeRecommendContract {
    interface IView: ListContract.IView<HomeElement, IPresenter> {
        fun onRequestBannerSuccess(data: List<HomeBanner>)
    }
    interface IPresenter: ListContract.IPresenter {

    }
}
