/*
 * Declares the meeting actions shared by meeting screens: collect, uncollect, remind and unremind
 * by meeting id, each paired with a view callback that gets the id back. Every member has an empty
 * default body, so an implementer overrides only what it needs.
 */
package com.talleto.app.factory.presenter.meeting

import com.talleto.app.factory.presenter.IContract

interface BaseMeetingContract : IContract {
    interface IView<in P : IContract.IPresenter> : IContract.IView<P> {
        fun onCollectMeetingSuccess(id: String) {}
        fun onUncollectMeetingSuccess(id: String) {}
        fun onRemindMeetingSuccess(id: String) {}
        fun onUnremindMeetingSuccess(id: String) {}
    }

    interface IPresenter : IContract.IPresenter {
        fun collectMeeting(id: String) {}
        fun uncollectMeeting(id: String) {}
        fun remindMeeting(id: String) {}
        fun unremindMeeting(id: String) {}
    }

}
