/*
 * Contract for a screen that lists news items, fetches a TagDetail by id and subscribes or
 * unsubscribes a tag, with results returned through view callbacks.
 */
package com.talleto.app.factory.presenter.home

import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.TagDetail
import com.talleto.app.factory.presenter.ListContract

interface TagsContract : ListContract {

    interface IView : ListContract.IView<News, IPresenter> {
        fun onRequestDetailSuccess(tagDetail: TagDetail)
        fun onSubscribeTagSuccess(enable: Boolean) {}

    }

    interface IPresenter : ListContract.IPresenter {
        fun getInfo(id: String)
        fun subscribeTag(enable: Boolean)

    }
}
