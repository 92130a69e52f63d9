/*
 * Presenter for a column's news list that pages by cursor and also loads column detail and
 * subscribes or unsubscribes the column. Every request goes through ColumnHelper or NewsHelper
 * with success and fail callbacks, and results are passed to the view only if it is still
 * attached. Refresh and load-more share the lastId cursor, so a load-more should follow a refresh
 * of the same column.
 */
package com.talleto.app.factory.presenter.home

import com.talleto.app.factory.data.helper.ColumnHelper
import com.talleto.app.factory.data.helper.NewsHelper
import com.talleto.app.factory.data.helper.checkUserId
import com.talleto.app.factory.model.api.FollowListReq
import com.talleto.app.factory.model.api.FollowTag
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.SpecialDetail
import com.talleto.app.factory.model.api.SpecialSubjectListReq
import com.talleto.app.factory.presenter.BaseListPresenter

class SpecialSubjectPresenter(view: SpecialSubjectContract.IView, private val columnId: String)
    : BaseListPresenter<News, SpecialSubjectContract.IView>(view), SpecialSubjectContract.IPresenter {

    /**
     * Paging cursor sent as lid by loadMoreData. saveLastId replaces it after every successful
     * page, and an empty page sets it to the text that null.toString() produces.
     */
    private var lastId: String = "0"

    /**
     * Uses the id argument, not columnId, so a caller may ask for any column's detail.
     */
    override fun onRequestDetail(id: String) {
        ColumnHelper.getColumnDetail(id,
                success = { specialDetail ->
                    view?.onRequestDetailSuccess(specialDetail!!)
                },
                fail = { msg -> view?.showError(msg) }
        )

    }

    override fun subscribeColumn(enable: Boolean) {
        // Acts only when checkUserId returns non-null; otherwise its fail shows the message.
        if (checkUserId(fail = { msg -> view?.showError(msg) }) != null) {
            if (enable) {
                // 订阅
                val req = FollowListReq(id = columnId, type = FollowTag.TYPE_COLUMN)
                // On failure the view gets the opposite of enable, so the toggle can go back. For
                // example, a failed subscribe calls onSubscribeColumnSuccess(false) and then shows
                // the message.
                ColumnHelper.saveColumn(req,
                        success = {
                            view?.onSubscribeColumnSuccess(enable)
                        },
                        fail = { msg ->
                            view?.onSubscribeColumnSuccess(!enable)
                            view?.showError(msg)
                        }
                )
                return
            } else {
                // 解除订阅
                val req = FollowListReq(id = columnId, type = FollowTag.TYPE_COLUMN)
                // Mirrors the subscribe branch: on success the view gets false, and on failure it
                // gets true plus the error.
                ColumnHelper.removeColumn(req,
                        success = {
                            view?.onSubscribeColumnSuccess(enable)
                        },
                        fail = { msg ->
                            view?.onSubscribeColumnSuccess(!enable)
                            view?.showError(msg)
                        })
                return
            }

        }
    }

    /**
     * Sends no lid, so the server returns the first page. The cursor is saved from the response
     * before the view gets it.
     */
    override fun refreshData() {
        view?.showLoading()
        val req = SpecialSubjectListReq(id = columnId)

        NewsHelper.requestSpecialSubjectList(req,
                success = { resp ->
                    saveLastId(resp)
                    if (resp.isNotEmpty()) listAdapter?.loadMoreComplete()
                    else listAdapter?.loadMoreEnd()
                    view?.onGotRefreshData(resp)
                },
                fail = { msg -> view?.showError(msg) })

    }

    override fun loadMoreData() {
        val req = SpecialSubjectListReq(id = columnId)
        // Continues after the last item of the previous page. For example, if that page ended with
        // id 42, lid is "42".
        req.lid = lastId

        NewsHelper.requestSpecialSubjectList(req,
                success = { resp ->
                    saveLastId(resp)
                    if (resp.isNotEmpty()) listAdapter?.loadMoreComplete()
                    else listAdapter?.loadMoreEnd()

                    view?.onGotLoadMoreData(resp)
                },
                fail = { msg -> view?.showError(msg) })
    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    /**
     * Stores the id of the response's last item as text. For example, items with ids 40, 41 and 57
     * give "57".
     */
    private fun saveLastId(resp: List<News>) {
        lastId = if (resp.isNotEmpty()) {
            resp.last().id.toString()
        } else {
            null
        }.toString()

    }

}
