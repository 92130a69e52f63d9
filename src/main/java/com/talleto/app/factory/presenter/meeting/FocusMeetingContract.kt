/*
 * Joins the list contract for Meeting items with the shared meeting actions and adds removal of
 * several meetings by id. Unlike the inherited members, remove and onItemsRemoved have no default
 * bodies.
 */
package com.talleto.app.factory.presenter.meeting

import com.talleto.app.factory.model.api.Meeting
import com.talleto.app.factory.presenter.IContract
import com.talleto.app.factory.presenter.ListContract

interface FocusMeetingContract : IContract {
    interface IView : ListContract.IView<Meeting, IPresenter>, BaseMeetingContract.IView<IPresenter> {
        fun onItemsRemoved(ids: List<String>)
    }

    interface IPresenter : ListContract.IPresenter, BaseMeetingContract.IPresenter {
        fun remove(ids: List<String>)
    }
}
