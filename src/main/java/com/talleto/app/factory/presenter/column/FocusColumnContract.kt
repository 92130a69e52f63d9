/*
 * Defines the contract for a list of Column items with focus and unfocus hooks on both view and
 * presenter; every hook has an empty default body, so implementers may override only what they
 * need.
 */
package com.talleto.app.factory.presenter.column

import com.talleto.app.factory.model.api.Column
import com.talleto.app.factory.presenter.IContract
import com.talleto.app.factory.presenter.ListContract

interface FocusColumnContract : IContract {
    interface IView : ListContract.IView<Column , IPresenter> {
        fun onFocused(id : String) {

        }

        fun onUnfocused(id : String) {

        }
    }

    interface IPresenter : ListContract.IPresenter {
        fun focus(id : String) {

        }

        fun unfocus(id: String) {

        }
    }
}
