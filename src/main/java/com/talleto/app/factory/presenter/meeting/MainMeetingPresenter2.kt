package com.talleto.app.factory.presenter.meeting

import android.annotation.SuppressLint

import com.talleto.app.factory.data.helper.MeetingHelper
import com.talleto.app.factory.model.api.MainMeetingReq
import com.talleto.app.factory.model.api.MeetingCalendarReq
import com.talleto.app.factory.presenter.BaseListPresenter

import io.reactivex.functions.Consumer

/**
 * Every list request reuses mainMeetingReq, changing only its page field.
 */
class MainMeetingPresenter2(view: MainMeetingContract.IView2, private val mainMeetingReq: MainMeetingReq) :
    BaseListPresenter<MainMeetingContract.MainMeeting, MainMeetingContract.IView2>(view),
    MainMeetingContract.IPresenter2 {
    /**
     * Holds the next page number as a string, not an item id. After the first page succeeds, it
     * becomes "2".
     */
    private var nextPage: String = "0"

    override fun requestTypeConditions() {
        MeetingHelper.requestTypeConditions({ typeList ->
            view?.onRequestTypeConditionsSuccess(typeList)
        }, { msg ->
            view?.showError(msg)
        })
    }

    override fun requestTradeConditions() {
        MeetingHelper.requestTradeConditions({ tradeList ->
            view?.onRequestTradeConditionsSuccess(tradeList)
        }, { msg ->
            view?.showError(msg)
        })
    }

    override fun requestMeetingCalendar(year: Int, month: Int) {
        // The month is not zero-padded, so month 3 ends the string in "-3", not "-03".
        MeetingHelper.requestCalendar(MeetingCalendarReq("$year-$month"), { calendar ->
            view?.onRequestMeetingCalendarSuccess(calendar)
        }, { msg ->
            view?.showError(msg)
        })
    }

    override fun requestMeetingCityList() {
        MeetingHelper.requestCityConditions({
            view?.onRequestMeetingCityListSuccess(it)
        }, { msg ->
            view?.showError(msg)
        })
    }

    @SuppressLint("CheckResult")
    override fun refreshData() {
        view?.showLoading()
        // Refresh always restarts at page 1. saveNextPage reads this field in the callback, so it
        // must be set before the query.
        mainMeetingReq.page = "1"
        MeetingHelper.queryMainMeeting(mainMeetingReq)
            .subscribe(Consumer {
                // This runs before the view callback and also for an empty page, so nextPage
                // advances whatever the result size.
                saveNextPage(it)
                view?.onGotRefreshData(it)
                // An empty first page ends load-more at once; a non-empty one allows another load.
                if (it.isNotEmpty()) {
                    listAdapter?.loadMoreComplete()
                } else {
                    listAdapter?.loadMoreEnd()
                }
            }, Consumer {
                // Shows the Throwable's toString(), not a string resource.
                view?.showError(it.toString())
            })
    }

    override fun loadMoreData() {
        // nextPage starts at "0", so a load-more before any successful refresh requests page "0".
        mainMeetingReq.page = nextPage
        MeetingHelper.queryMoreMeeting(mainMeetingReq)
            .subscribe(Consumer {
                saveNextPage(it)
                view?.onGotLoadMoreData(it)
                if (it.isNotEmpty()) {
                    listAdapter?.loadMoreComplete()
                } else {
                    listAdapter?.loadMoreEnd()
                }
            }, Consumer {
                view?.showError(it.toString())
            })
    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    // Remembers the page number to request on the next load-more
    private fun saveNextPage(resp: List<MainMeetingContract.MainMeeting>) {
        // Counts from the page that was sent, not from resp: page "2" yields "3". page must be a
        // decimal integer string, or toInt() throws.
        nextPage = "${mainMeetingReq.page.toInt() + 1}"
    }
}
