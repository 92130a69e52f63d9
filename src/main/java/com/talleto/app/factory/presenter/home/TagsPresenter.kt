/*
 * Loads one tag's detail and its paged news list, and follows or unfollows the tag, passing each
 * result or error to the view. refreshData asks for the first page with no cursor. loadMoreData
 * sends lastId as lid. Both keep the last item's id through saveLastId, so loading more relies on
 * an earlier page. After each page the list adapter is told whether more pages remain.
 */
package com.talleto.app.factory.presenter.home

import com.talleto.app.factory.data.helper.ColumnHelper
import com.talleto.app.factory.data.helper.NewsHelper
import com.talleto.app.factory.data.helper.TagHelper
import com.talleto.app.factory.data.helper.checkUserId
import com.talleto.app.factory.model.api.FollowListReq
import com.talleto.app.factory.model.api.FollowTag
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.SpecialSubjectListReq
import com.talleto.app.factory.presenter.BaseListPresenter

class TagsPresenter(view: TagsContract.IView, private val tagId: String) :
        BaseListPresenter<News, TagsContract.IView>(view), TagsContract.IPresenter {
    /**
     * Uses the id passed in, not the presenter's tagId, so the caller chooses which tag's detail
     * to fetch.
     */
    override fun getInfo(id: String) {
        TagHelper.getTagDetail(id, { view?.onRequestDetailSuccess(it) },
                { error ->
                    view?.showError(error)
                })
    }

    /**
     * Paging cursor: if a page ends with id 57, the next loadMoreData sends lid "57".
     */
    private var lastId: String = "0"
    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    override fun refreshData() {
        view?.showLoading()
        // lid is left unset here, so the request starts from the first page.
        val req = SpecialSubjectListReq(tagId)
        NewsHelper.requestTagList(req, { resp ->
                saveLastId(resp)
                // A page with items keeps load-more active, while an empty page marks the end of
                // the list.
                if (resp.isNotEmpty()) {
                    listAdapter?.loadMoreComplete()
                }else {
                    listAdapter?.loadMoreEnd()
                }
                view?.onGotRefreshData(resp)
            },
                { error ->
                    view?.showError(error)
                })
    }

    override fun loadMoreData() {
        val req = SpecialSubjectListReq(tagId)
        req.lid = lastId
        NewsHelper.requestTagList(req, { resp ->
            saveLastId(resp)
            if (resp.isNotEmpty()) {
                listAdapter?.loadMoreComplete()
            }else {
                listAdapter?.loadMoreEnd()
            }
            view?.onGotLoadMoreData(resp)
        },
                { error ->
                    view?.showError(error)
                })
    }

    /**
     * On failure the view gets the opposite of enable, so the subscribe toggle returns to its
     * earlier state before the error is shown.
     */
    override fun subscribeTag(enable: Boolean) {
        //仅在用户 id 校验通过后才继续往下走
        checkUserId { view?.showError(it) }?.also {
            if (enable) {
                ColumnHelper.saveColumn(FollowListReq(tagId, FollowTag.TYPE_TAG), {
                    view?.onSubscribeTagSuccess(enable)
                }, { error ->
                    view?.onSubscribeTagSuccess(!enable)
                    view?.showError(error)
                })
            } else {
                ColumnHelper.removeColumn(FollowListReq(tagId, FollowTag.TYPE_TAG), {
                    view?.onSubscribeTagSuccess(enable)
                }, { error ->
                    view?.onSubscribeTagSuccess(!enable)
                    view?.showError(error)
                })
            }
        }
    }

    private fun saveLastId(resp: List<News>) {
        // Takes the id of the last item in the page, which becomes the cursor for the next
        // loadMoreData.
        lastId = resp.lastOrNull()?.id.toString()
    }
}
