/*
 * Declares the settings screen's view callbacks and presenter requests. The view callbacks have
 * empty default bodies, so a view overrides only the results it uses.
 */
package com.talleto.app.factory.presenter.settings

import com.talleto.app.factory.model.api.FaqItem
import com.talleto.app.factory.presenter.IContract

interface SettingContract : IContract {

    interface IView : IContract.IView<IPresenter> {
        fun onReportAdviceSuccess(){}
        fun onRequestFaqListSuccess(list:List<FaqItem>){}
    }

    interface IPresenter : IContract.IPresenter {
        fun reportAdvice(advice: String)
        fun requestFaqList()
    }
}
