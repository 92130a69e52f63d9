/*
 * Fetches a list of authors the user can choose to follow and passes the response's items to the
 * view. The request runs on the io scheduler and its result is observed on the main thread. Unlike
 * the followed-list presenters, this one has no toast case, so every error goes straight to
 * showError.
 */
package com.talleto.app.factory.presenter.tag

import android.annotation.SuppressLint

import com.talleto.app.factory.data.helper.HomeHelper
import com.talleto.app.factory.presenter.BasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class FirstAuthorPresenter(view: TagContract.IAuthorView) : BasePresenter<TagContract.IAuthorView>(view),
        TagContract.IAuthorPresenter {

    @SuppressLint("CheckResult")
    override fun getTheAuthorList() {
        HomeHelper.requestAuthorList("1").observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                        Consumer { rspModel ->
                            if (rspModel.data != null){
                                // Only the response data is checked for null, and null data leads
                                // to no view call.
                                view?.showAuthorList(rspModel.data?.items!!)
                            }
                        },
                        Consumer {
                                view?.showError(it.message.toString())
                        }
                )
    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }
}
