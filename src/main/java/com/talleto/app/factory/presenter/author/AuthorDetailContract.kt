/*
 * Extends the generic list contract for a list of AuthorNews items. It adds a request for the
 * author preview and a focus toggle, and both new view callbacks default to doing nothing.
 */
package com.talleto.app.factory.presenter.author

import com.talleto.app.factory.model.api.AuthorNews
import com.talleto.app.factory.model.api.AuthorPreview
import com.talleto.app.factory.presenter.ListContract

/**
 * @description: 谈客文章列表contract
 */
interface AuthorDetailContract : ListContract {

    interface IView : ListContract.IView<AuthorNews, AuthorDetailContract.IPresenter> {
        fun onRequestAuthorPreviewSuccess(authorPreview: AuthorPreview) { }
        fun onFocusAuthorSuccess(isFocus: Boolean) { }
    }

    interface IPresenter : ListContract.IPresenter {
        fun requestAuthorPreview()
        fun focusAuthor(isFocus: Boolean)
    }
}
