/*
 * Defines one presenter role and three view roles for collection lists. Each view shows a
 * different item type, but all are driven through the same presenter interface, which adds removal
 * by id to the shared list contract.
 */
package com.talleto.app.factory.presenter.user

import com.talleto.app.factory.model.api.CollectionItem
import com.talleto.app.factory.model.api.CollectionQuickItem
import com.talleto.app.factory.model.api.CollectionVideoItem
import com.talleto.app.factory.presenter.IContract
import com.talleto.app.factory.presenter.ListContract

interface CollectionContract: IContract {

    interface IPresenter : ListContract.IPresenter{
        /**
         * Each presenter shown returns at once when given an empty list.
         */
        fun remove(ids: List<String>)
    }

    interface IView : ListContract.IView<CollectionItem, CollectionContract.IPresenter> {
        fun onItemsRemoved(ids: List<String>)
    }

    interface IQuickView : ListContract.IView<CollectionQuickItem, CollectionContract.IPresenter> {
        fun onItemsRemoved(ids: List<String>)
    }

    interface IVideoView : ListContract.IView<CollectionVideoItem, CollectionContract.IPresenter> {
        fun onItemsRemoved(ids: List<String>)
    }
}
