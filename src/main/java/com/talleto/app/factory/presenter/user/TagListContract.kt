/*
 * Tag-list contract that adds subscribe and unsubscribe by id. Every added method has an empty
 * default body, so implementers override only what they need.
 */
package com.talleto.app.factory.presenter.user

import com.talleto.app.factory.model.api.Tag
import com.talleto.app.factory.presenter.IContract
import com.talleto.app.factory.presenter.ListContract

interface TagListContract: IContract {

    interface IPresenter: ListContract.IPresenter {

        fun subscribe(id: String) {}

        fun unsubscribe(id: String) {}
    }

    interface IView: ListContract.IView<Tag, IPresenter> {

        fun onSubscribed(id: String) {}

        fun onUnsubscribed(id: String) {}
    }
}
