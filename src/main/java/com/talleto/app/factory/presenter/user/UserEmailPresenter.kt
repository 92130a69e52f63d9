/*
 * Sends single-field profile updates (vocation, job) and loads the user, job list and vocation
 * list through AccountHelper, each call taking a success lambda and a failure lambda that receives
 * a message. After an update succeeds, the presenter starts a user refresh that writes the fresh
 * user into Account.user and sends it to the view, then reports the new value to the view. Every
 * view call goes through the nullable view, so results that arrive after the view is gone are
 * dropped.
 */
package com.talleto.app.factory.presenter.user

import com.talleto.app.common.app.Application
import com.talleto.app.factory.Factory
import com.talleto.app.factory.R
import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.BasePresenter

class UserEmailPresenter(view: UserEmailContract.IView) : BasePresenter<UserEmailContract.IView>(view),UserEmailContract.IPresenter {


    override fun changeVocation(vocation: String) {
        // Only the vocation key is put in the map, so only that field is sent in the update.
        val map = HashMap<String,String>()
        map["vocation"] = vocation
        AccountHelper.updateUserInfo(map, {
            updateUserInfo()
            // 调用成功的时候
            view?.onChangedVocation(vocation)

        }, {
            // 失败的时候
            view?.showError(it)
        })

    }


    /**
     * Refreshes the shared user after an update; a failed refresh shows no error, so the view and
     * Account.user keep their previous user.
     */
    private fun updateUserInfo() {
        AccountHelper.getUser({
            // Stores the user in the shared Account.user before the view sees it; requestUser
            // below does not write this cache.
            Account.user = it
            view?.onUser(it)
        }) {
            // 刷新失败时忽略
        }
    }

    /**
     * Follows the same path as changeVocation, but with the job key and the onChangeJob callback.
     */
    override fun changeJob(job: String) {
        val map = HashMap<String,String>()
        map["job"] = job
        AccountHelper.updateUserInfo(map, {
            updateUserInfo()
            // 调用成功的时候
            view?.onChangeJob(job)

        }, {
            // 失败的时候
            view?.showError(it)
        })
    }

    override fun requestUser() {
        AccountHelper.getUser({
            view?.onUser(it)
        }) {
            // Failures are told apart by comparing the message text with the localized
            // network-error string: an equal message becomes a toast, and any other message goes
            // to showError.
            if(it == Factory.resourceString(R.string.data_network_error)){
                    Application.showToast("网络不给力")
            }else {
                view?.showError(it)
            }
        }
    }

    override fun requestJob() {
        AccountHelper.getUserJob({
            view?.onUserJob(it)
        }) {
            if (it == Factory.resourceString(R.string.data_network_error)) {
                Application.showToast("网络不给力")
            } else {
                view?.showError(it)
            }
        }
    }

    override fun requestVocation() {
        AccountHelper.getUserVocation({
            view?.onUserVocation(it)
        }) {
            if (it == Factory.resourceString(R.string.data_network_error)) {
                Application.showToast("网络不给力")
            } else {
                view?.showError(it)
            }
        }
    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }


}
