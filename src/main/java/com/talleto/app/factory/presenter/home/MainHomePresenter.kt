/*
 * Drives the home screen's channel list. requestChannelList asks HomeHelper for channels and hands
 * the list to onRequestChannelListSuccess. If the failure message equals the data_network_error
 * string, it shows a fixed toast; any other message goes to the view's showError.
 * putPresenterToView registers this presenter with its view so the view can call back into it.
 */
package com.talleto.app.factory.presenter.home

import com.talleto.app.common.app.Application
import com.talleto.app.factory.Factory
import com.talleto.app.factory.R
import com.talleto.app.factory.data.helper.HomeHelper
import com.talleto.app.factory.data.helper.checkUserId
import com.talleto.app.factory.model.api.Tag
import com.talleto.app.factory.model.api.TagListResp
import com.talleto.app.factory.presenter.BasePresenter

class MainHomePresenter(view: MainHomeContract.IView) : BasePresenter<MainHomeContract.IView>(view), MainHomeContract.IPresenter {

    private var lastFocusTagId = "0"

    override fun requestChannelList() {
        HomeHelper.requestChannelList({
            // The channel list is force-unwrapped here, so the success callback expects the helper
            // to pass a non-null list.
            view?.onRequestChannelListSuccess(it!!)
        }, {
            // the helper reports a network failure by the resource id of its message
            if (it == Factory.resourceString(R.string.data_network_error)) {
                Application.showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b")
            } else {
                view?.showError(it)
            }
        })
    }

    override fun requestFocusTags() {

    }

    override fun requestNotFocusTags() {
        val loggedIn = checkUserId() ?: return
    }
    private fun requestMoreFocusTags(){

    }


    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    override fun focusTag(tag: Tag) {

    }

    override fun unfocusTag(tag: Tag) {

    }

    override fun batchFocusTags(tags: List<Tag>) {

    }

    private fun saveLastFocusId(resp: TagListResp) {
        lastFocusTagId = resp.list.let {
            it.ifEmpty { null }
        }?.last()?.collectId ?: return
    }
}
