/*
 * Drives an author detail screen through AuthorHelper: it loads the author preview, toggles focus,
 * and pages the author's articles into the base presenter's list adapter. Paging uses a cursor.
 * Each successful page stores its last item's id in lastId, and loadMoreData sends that id so the
 * next page continues after it. refreshData sends no cursor but still overwrites lastId with its
 * own result. All results reach the view through null-safe calls, so nothing happens once the view
 * is gone.
 */
package com.talleto.app.factory.presenter.author

import com.talleto.app.factory.data.helper.AuthorHelper
import com.talleto.app.factory.model.api.AuthorNews
import com.talleto.app.factory.model.api.AuthorNewsReq
import com.talleto.app.factory.model.api.FollowListReq
import com.talleto.app.factory.presenter.BaseListPresenter

/**
 * @description: 谈客详情presenter
 */
class AuthorDetailPresenter(view: AuthorDetailContract.IView,
    private val authorId: String,
    private val type: String)
    : BaseListPresenter<AuthorNews, AuthorDetailContract.IView>(view), AuthorDetailContract.IPresenter {

    /**
     * Cursor for the next page; stays "0" until the first successful response.
     */
    private var lastId: String = "0"

    override fun focusAuthor(isFocus: Boolean) {
        val successCallback: () -> Unit = {
            view?.onFocusAuthorSuccess(isFocus)
        }
        // On failure the view gets the opposite of the requested state, which is the state before
        // the request, and then the error message.
        val failCallback: (String) -> Unit = { errMsg: String ->
            view?.onFocusAuthorSuccess(!isFocus)
            view?.showError(errMsg)
        }
        if (isFocus) {
            AuthorHelper.focus(FollowListReq(authorId, type), successCallback, failCallback)
        } else {
            AuthorHelper.unfocus(FollowListReq(authorId, type), successCallback, failCallback)
        }

    }

    override fun requestAuthorPreview() {
        AuthorHelper.requestAuthorPreview(
            authorId,
            type,
            {
                view?.onRequestAuthorPreviewSuccess(it)
            },
            {
                view?.showError(it)
            }
        )
    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    override fun refreshData() {
        view?.showLoading()
        AuthorHelper.requestAuthorNewsList(
            AuthorNewsReq(authorId, type),
            {
                saveLastId(it)
                view?.onGotRefreshData(it)
                // A non-empty page keeps load-more open; an empty page marks the list as ended.
                if (it.isNotEmpty()) {
                    listAdapter?.loadMoreComplete()
                } else {
                    listAdapter?.loadMoreEnd()
                }
            },
            {
                view?.showError(it)
            }
        )
    }

    override fun loadMoreData() {
        AuthorHelper.requestAuthorNewsList(
            AuthorNewsReq(authorId, type, lastId),
            {
                saveLastId(it)
                view?.onGotLoadMoreData(it)
                if (it.isNotEmpty()) {
                    listAdapter?.loadMoreComplete()
                } else {
                    listAdapter?.loadMoreEnd()
                }
            },
            {
                // A failed load-more ends paging instead of showing an error.
                listAdapter?.loadMoreEnd()
            }
        )
    }

    private fun saveLastId(resp: List<AuthorNews>) {
        // For a page whose last item has id 42, lastId becomes "42". For an empty page the chain
        // yields null, and null.toString() stores the text "null".
        lastId = resp.takeIf { it.isNotEmpty() }?.last()?.id.toString()
    }
}
