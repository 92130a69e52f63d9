/*
 * Passes settings requests to SettingHelper with a success and a failure callback. Success goes to
 * the view's matching callback and failure goes to showError.
 */
package com.talleto.app.factory.presenter.settings

import com.talleto.app.factory.data.helper.SettingHelper
import com.talleto.app.factory.presenter.BasePresenter

class SettingPresenter(view: SettingContract.IView) : BasePresenter<SettingContract.IView>(view),
        SettingContract.IPresenter {
    override fun reportAdvice(advice: String) {
        // Blank advice (empty or whitespace only) returns before any request is made, so neither
        // view callback fires.
        if (advice.isBlank()) return
        SettingHelper.reportAdvice(advice,{
            view?.onReportAdviceSuccess()
        },{
            view?.showError(it)
        })
    }

    override fun requestFaqList(){
        SettingHelper.requestFaqList({
            view?.onRequestFaqListSuccess(it)
        },{
            view?.showError(it)
        })
    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }
}
