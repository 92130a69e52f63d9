/*
 * Loads the columns the user follows and passes them to the view as FollowTag items. The helper's
 * observable runs on the io scheduler and delivers its result on the main thread. Errors whose
 * message contains "No address" become a toast, and all other errors are passed to the view's
 * showError.
 */
package com.talleto.app.factory.presenter.tag

import android.annotation.SuppressLint

import com.talleto.app.common.app.Application
import com.talleto.app.factory.data.helper.HomeHelper
import com.talleto.app.factory.model.api.FollowTag
import com.talleto.app.factory.presenter.BasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ColumnPresenter(view: TagContract.ITagColumnView) : BasePresenter<TagContract.ITagColumnView>(view),
        TagContract.ITagColumnPresenter {

    @SuppressLint("CheckResult")
    override fun getTheFollowColumnList() {
        // TYPE_COLUMN selects the followed columns from requestTagLabelList, the same call the
        // author and label presenters make with their own FollowTag type.
        HomeHelper.requestTagLabelList(FollowTag.TYPE_COLUMN).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                        Consumer { rspModel ->
                            if (rspModel.data != null){
                                // When the response data is null, nothing reaches the view.
                                view?.showColumnList(rspModel.data!!)
                            }

                        },
                        Consumer { error ->
                            if (error.message.toString().contains("No address")){
                                Application.showToast("网络不给力")
                            }else{
                                view?.showError(error.message.toString())
                            }
                        }
                )
    }
    override fun putPresenterToView() {
        view?.putPresenter(this)
    }
}
