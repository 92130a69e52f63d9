/*
 * Defines the contract for a search screen. The presenter fetches hot-search keywords, refreshes
 * or pages video, meeting and news results, and likes or views videos, while the view receives
 * each outcome through a matching callback. Every view callback has an empty default body, so a
 * view overrides only those it needs.
 */
package com.talleto.app.factory.presenter.search

import android.view.View

import com.talleto.app.factory.model.api.Meeting
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.VideoBean
import com.talleto.app.factory.presenter.IContract
import com.talleto.app.factory.presenter.meeting.BaseMeetingContract

interface SearchContract : IContract {

    /**
     * The view joins the general and meeting view contracts, both typed to this IPresenter.
     */
    interface IView : IContract.IView<IPresenter>,
        BaseMeetingContract.IView<IPresenter> {

        fun onRequestHotSearchSuccess(keywords: List<String>) {}

        fun onGotRefreshVideoData(data: List<VideoBean>, isLast: Boolean) {}
        fun onGotRefreshMeetingData(data: List<Meeting>, isLast: Boolean) {}
        fun onGotRefreshNewsData(data: List<News>, isLast: Boolean) {}

        fun onGotMoreVideoData(data: List<VideoBean>, isLast: Boolean) {}
        fun onGotMoreMeetingData(data: List<Meeting>, isLast: Boolean) {}
        fun onGotMoreNewsData(data: List<News>, isLast: Boolean) {}

        fun onThumbUpVideoSuccess(videoBean: VideoBean, view: View) {}
        fun onLookVideoSuccess(num: String?, view: View?) {}
    }

    interface IPresenter : IContract.IPresenter,
        BaseMeetingContract.IPresenter {
        fun requestHotSearch(keywordType: Int)

        fun refreshVideoData()
        fun refreshMeetingData()
        fun refreshNewsData()

        fun loadMoreVideoData()
        fun loadMoreMeetingData()
        fun loadMoreNewsData()

        /**
         * These two have empty defaults, unlike the other presenter methods. They pair with
         * onThumbUpVideoSuccess and onLookVideoSuccess, which also take a View.
         */
        fun thumbUpVideo(video: VideoBean, view: View) {}
        fun lookVideo(id: Int?, view: View?) {}
    }

}
