/*
 * Drives a paged list of followed meetings: refreshData fetches the first page, and loadMoreData
 * asks for the page after the cid of the last meeting received, kept in lastId. collectMeeting and
 * uncollectMeeting call MeetingHelper, then redraw the matching adapter row and notify the view.
 * remove deletes several collections in one call. Every failure callback goes to view.showError.
 */
package com.talleto.app.factory.presenter.meeting

import com.talleto.app.factory.data.helper.CollectionHelper
import com.talleto.app.factory.data.helper.MeetingHelper
import com.talleto.app.factory.model.api.CollectionReq
import com.talleto.app.factory.model.api.CollectionRequest
import com.talleto.app.factory.model.api.Meeting
import com.talleto.app.factory.presenter.BaseListPresenter

class FocusMeetingPresenter(view: FocusMeetingContract.IView):
    BaseListPresenter<Meeting, FocusMeetingContract.IView>(view), FocusMeetingContract.IPresenter {
    /**
     * Paging cursor for loadMoreData, taken from the cid of the last item of each non-empty page
     * and left unchanged when a page comes back empty.
     */
    private var lastId:String = "0"

    override fun collectMeeting(id: String) {
        MeetingHelper.collectMeeting(CollectionRequest(id, "2", "1"),{
            // The row is redrawn and the view told of success only when the adapter still holds
            // this id; otherwise the success passes silently.
            getPositionById(id)?.let {
                listAdapter?.notifyItemChanged(it)
                view?.onCollectMeetingSuccess(id)
            }
        },{
            view?.showError(it)
        })
    }

    override fun uncollectMeeting(id: String) {
        MeetingHelper.uncollectMeeting(CollectionRequest(id, "2", "2"), {
            getPositionById(id)?.let {
                listAdapter?.notifyItemChanged(it)
                view?.onUncollectMeetingSuccess(id)
            }
        },{
            view?.showError(it)
        })
    }

    override fun remindMeeting(id: String) {
    }

    override fun unremindMeeting(id: String) {
    }

    override fun remove(ids: List<String>) {
        // An empty selection sends no request and triggers no callback.
        if (ids.isEmpty()) return

        CollectionHelper.deleteCollection(ids, "2",{
            view?.onItemsRemoved(ids)
        },{
            view?.showError(it)
        })
    }

    override fun refreshData() {
        view?.showLoading()

        // No cursor is passed, so the first page is fetched, and saveLastId then moves paging on
        // from that page.
        val req = CollectionReq("2")
        MeetingHelper.queryFocusMeeting(req, {
            view?.onGotRefreshData(it)
            saveLastId(it)
        },{
            view?.showError(it)
        })
    }

    override fun loadMoreData() {
        val req = CollectionReq("2",lastId)
        MeetingHelper.queryFocusMeeting(req, {
            view?.onGotLoadMoreData(it)
            saveLastId(it)
        },{
            view?.showError(it)
        })
    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    private fun saveLastId(resp: List<Meeting>) {
        if (resp.isNotEmpty()) {
            lastId = resp.last().cid.toString()
        }
    }

    // The position of the meeting with this id, null when the adapter does not hold it
    private fun getPositionById(id: String): Int? {
        return listAdapter?.data?.indexOfFirst { it.id.toString() == id }?.takeIf { it >= 0 }
    }
}
