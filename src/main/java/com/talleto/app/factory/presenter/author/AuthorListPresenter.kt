/*
 * List presenter for Author items built on BaseListPresenter. It hands itself to the view, keeps a
 * lastId cursor starting at "0", and can find an author's row in the list adapter by id.
 */
package com.talleto.app.factory.presenter.author

import com.talleto.app.factory.model.api.Author
import com.talleto.app.factory.model.api.CommonListResp
import com.talleto.app.factory.presenter.BaseListPresenter

/**
 * @description: 谈客列表presenter
 */
class AuthorListPresenter(view: AuthorListContract.IView)
    : BaseListPresenter<Author, AuthorListContract.IView>(view), AuthorListContract.IPresenter {

    private var lastId: String = "0"

    override fun focus(id: String) {
    }

    override fun unfocus(id: String) {
    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    override fun refreshData() {
    }

    override fun loadMoreData() {
    }

    private fun saveLastId(resp: CommonListResp<Author>) {

    }

    /**
     * Scans the adapter's data in order and returns the index of the first author whose authorId
     * equals id. For ids [a, b, b] and id b it returns 1. It returns null when nothing matches or
     * there is no adapter.
     */
    private fun getPositionById(id: String): Int? {
        return listAdapter?.let {
            var pos: Int? = null
            for (i in 0 until it.data.size) {
                if (it.data[i].authorId == id) {
                    pos = i
                    break
                }
            }

            pos
        }
    }
}
