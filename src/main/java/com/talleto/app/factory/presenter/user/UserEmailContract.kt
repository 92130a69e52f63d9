/*
 * Contract for editing a user's vocation and job. The presenter requests the option lists and the
 * user, and submits changes. The view gets one callback per request, with both option lists
 * arriving as UserVocation items.
 */
package com.talleto.app.factory.presenter.user

import com.talleto.app.factory.model.api.UserVocation
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.presenter.IContract

interface UserEmailContract: IContract {

    interface IPresenter: IContract.IPresenter {

        fun requestVocation()

        fun requestJob()

        fun requestUser()

        fun changeVocation(vocation: String)

        fun changeJob(job: String)

    }

    interface IView: IContract.IView<IPresenter> {

        fun onUserVocation(list: List<UserVocation>)

        fun onUserJob(list: List<UserVocation>)

        fun onUser(user: User)

        fun onChangedVocation(vocation: String)

        fun onChangeJob(job: String)
    }
}
