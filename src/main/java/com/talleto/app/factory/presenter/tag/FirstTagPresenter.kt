/*
 * Fetches labels the user can choose to follow by calling requestLabelList with the fixed argument
 * "1". On the main thread it passes the response's items and follow set of strings to the view.
 * Every error message goes to showError, with no toast case.
 */
package com.talleto.app.factory.presenter.tag

import android.annotation.SuppressLint

import com.talleto.app.factory.data.helper.HomeHelper
import com.talleto.app.factory.presenter.BasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class FirstTagPresenter(view:TagContract.ITagView):BasePresenter<TagContract.ITagView>(view),
        TagContract.ILabelPresenter{
    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    @SuppressLint("CheckResult")
    override fun getTheLabelList() {
        HomeHelper.requestLabelList("1").observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                        Consumer { rspModel ->
                            if (rspModel.data != null){
                                // Null response data skips this call. Otherwise the items and the
                                // follow set are taken from the same response.
                                view?.showLabelList(rspModel.data?.items!!, rspModel.data?.follow!!)

                            }

                        },
                        Consumer {
                                view?.showError(it.message.toString())
                        }

                )
    }

}
