/*
 * Fetches columns the user can choose to follow. The request runs on the io scheduler and is
 * observed on the main thread. On success the view gets the column items and the response's follow
 * set of strings together. Every error message is passed to showError, with no toast case.
 */
package com.talleto.app.factory.presenter.tag

import android.annotation.SuppressLint

import com.talleto.app.factory.data.helper.HomeHelper
import com.talleto.app.factory.presenter.BasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class FirstColumnPresenter(view: TagContract.IColumnView) : BasePresenter<TagContract.IColumnView>(view),
        TagContract.IColumnPresenter {

    @SuppressLint("CheckResult")
    override fun getTheColumnList() {
        HomeHelper.requestColumnList().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                        Consumer { rspModel ->
                            if (rspModel.data != null){
                                // Both arguments are read from the same response, so the list and
                                // the set always come from one request.
                                view?.showColumnList(rspModel.data?.items!!, rspModel.data?.follow!!)
                            }
                        },
                        Consumer {
                                view?.showError(it.message.toString())

                        }
                )
    }
    @SuppressLint("CheckResult")
    override fun putPresenterToView() {
        view?.putPresenter(this)
    }
}
