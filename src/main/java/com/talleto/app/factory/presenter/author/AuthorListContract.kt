/*
 * Contract for a paged list of Author items. The presenter adds focus and unfocus by id, and the
 * view gets matching onFocus and onUnfocus callbacks, which have no default bodies.
 */
package com.talleto.app.factory.presenter.author

import com.talleto.app.factory.model.api.Author
import com.talleto.app.factory.presenter.IContract
import com.talleto.app.factory.presenter.ListContract

/**
 * @description: 谈客列表contract
 */
interface AuthorListContract : IContract {

    interface IView : ListContract.IView<Author, IPresenter> {

        fun onFocus(id: String)
        fun onUnfocus(id: String)
    }

    interface IPresenter : ListContract.IPresenter {
        fun focus(id: String)
        fun unfocus(id: String)
    }
}
