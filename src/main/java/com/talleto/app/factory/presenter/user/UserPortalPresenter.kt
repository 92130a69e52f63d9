/*
 * Loads the current user and the portal preview through AccountHelper and gives each one to the
 * view. On failure, a message equal to the localized network-error string becomes a toast, and any
 * other message goes to view.showError.
 */
package com.talleto.app.factory.presenter.user

import com.talleto.app.common.app.Application
import com.talleto.app.factory.Factory
import com.talleto.app.factory.R
import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.presenter.BasePresenter

class UserPortalPresenter(view: UserPortalContract.IView) : BasePresenter<UserPortalContract.IView>(view),UserPortalContract.IPresenter  {
    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    override fun requestPreviewData() {
        AccountHelper.getUserPortal({
            view?.onPreviewData(it)
        }) {
            if(it == Factory.resourceString(R.string.data_network_error)){
                Application.showToast("网络不给力")
            }else {
                view?.showError(it)
            }
        }
    }

    /**
     * The fetched user goes only to the view; it is not written into Account.user.
     */
    override fun requestUser() {
        AccountHelper.getUser({
            view?.onUser(it)
        }) {
            if(it == Factory.resourceString(R.string.data_network_error)){
                Application.showToast("网络不给力")
            }else {
                view?.showError(it)
            }
        }
    }
}
