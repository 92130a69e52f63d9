/*
 * Declares the portal screen contract: the presenter loads the user and a preview model, and the
 * view must handle both results, because neither callback has a default body.
 */
package com.talleto.app.factory.presenter.user

import com.talleto.app.factory.model.api.user.UserPortalModel
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.presenter.IContract

interface UserPortalContract : IContract {
    interface  IView:IContract.IView<IPresenter>{
        fun onUser(user: User)
        fun onPreviewData(userPortalModel: UserPortalModel)

    }
    interface IPresenter:IContract.IPresenter{
        fun requestUser()
        fun requestPreviewData()

    }

}
