/*
 * Presenter that saves the user's summary only when it differs from the cached Account.user and
 * then reloads that cache in the background.
 */
package com.talleto.app.factory.presenter.account

import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.BasePresenter

class CommentInstructionSummaryPresenter(view: CommentInstructionSummaryContract.IView) : BasePresenter<CommentInstructionSummaryContract.IView>(view), CommentInstructionSummaryContract.IPresenter {

    override fun updateUserSummary(summary: String) {
        // An empty summary is treated like an unchanged one. For example, "" gives updateSuccess
        // with no request, so this path cannot clear a stored summary.
        if (summary != Account.user?.summary && summary.isNotEmpty()) {
            val map = hashMapOf<String, String>()
            map.put("summary", summary)
            AccountHelper.updateUserInfo(map, {
                updateUserInfo()
                view?.updateSuccess()
            }, {
                view?.showError(it)
            })
        } else {
            view?.updateSuccess()
        }
    }

    /**
     * Reload failures are ignored, so the cached summary may stay stale after a successful save.
     */
    private fun updateUserInfo() {
        AccountHelper.getUser({
            Account.user = it
        }, {})
    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

}
