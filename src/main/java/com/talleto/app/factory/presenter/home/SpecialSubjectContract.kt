/*
 * Contract for a screen that lists news items, loads a SpecialDetail by id and toggles a column
 * subscription, with the presenter reporting results back through the view callbacks.
 */
package com.talleto.app.factory.presenter.home

import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.SpecialDetail
import com.talleto.app.factory.presenter.ListContract

interface SpecialSubjectContract : ListContract {

    interface IView : ListContract.IView<News, IPresenter> {
        fun onRequestDetailSuccess(specialDetail: SpecialDetail)
        /**
         * Has an empty default body, so views that don't show subscription state need not override
         * it.
         */
        fun onSubscribeColumnSuccess(enable: Boolean) {}
    }

    interface IPresenter : ListContract.IPresenter {
        fun onRequestDetail(id: String)
        fun subscribeColumn(enable: Boolean)
    }
}
