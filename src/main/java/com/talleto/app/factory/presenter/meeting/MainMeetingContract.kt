/*
 * Declares the presenter and view contracts for a meeting list screen and its filter conditions.
 * The list presenter fills the view with MainMeeting rows, each holding either one meeting or a
 * block of hot meetings, and getItemType turns that choice into a Type code for a multi-item
 * adapter. Filter data (type, trade, city, calendar) is requested through presenter methods and
 * delivered through view callbacks with empty default bodies, so a view overrides only the results
 * it shows. IConditionPresenter/IConditionView keep the conditions apart from the list, while
 * IPresenter2/IView2 merge list and conditions into one pair.
 */
package com.talleto.app.factory.presenter.meeting

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.talleto.app.factory.model.api.CodeName
import com.talleto.app.factory.model.api.MainMeetingReq
import com.talleto.app.factory.model.api.Meeting
import com.talleto.app.factory.model.api.MeetingCalendarReq
import com.talleto.app.factory.model.api.MeetingCityResp
import com.talleto.app.factory.model.api.MeetingHot
import com.talleto.app.factory.model.api.MeetingIndustryResp
import com.talleto.app.factory.presenter.IContract
import com.talleto.app.factory.presenter.ListContract

import java.util.Date

/*
 * 会议，最新
 */
interface MainMeetingContract : IContract {
    /**
     * Joins paging from ListContract with the shared meeting behaviour from BaseMeetingContract.
     */
    interface IPresenter : ListContract.IPresenter, BaseMeetingContract.IPresenter {
        /**
         * 获取刷新请求参数
         */
        fun getMainMeetingReq(): MainMeetingReq
    }

    interface IView : ListContract.IView<MainMeeting, IPresenter>, BaseMeetingContract.IView<IPresenter>

    interface IConditionPresenter : IContract.IPresenter {
        /**
         * 请求会议类型
         */
        fun requestTypeConditions()
        /**
         * 请求行业
         */
        fun requestTradeConditions()
        /**
         * 获取会议地区
         */
        fun requestMeetingCityList()
        /**
         * 请求会议日期
         *
         * req.year 年
         * req.month 月
         */
        fun requestMeetingCalendar(req: MeetingCalendarReq)
    }

    /**
     * Each callback answers the request of the same name on IConditionPresenter; trade results
     * arrive as CodeName here but as MeetingIndustryResp in IView2.
     */
    interface IConditionView : IContract.IView<IConditionPresenter> {
        /**
         * 请求会议类型成功
         */
        fun onRequestTypeConditionsSuccess(items: List<CodeName>) {}
        /**
         * 请求行业成功
         */
        fun onRequestTradeConditionsSuccess(items: List<CodeName>) {}
        /**
         * 请求会议地区成功
         */
        fun onRequestMeetingCityListSuccess(cities: MeetingCityResp) {}
        /**
         * 请求会议日期成功
         */
        fun onRequestMeetingCalendarSuccess(dates: List<Date>) {}
    }

    data class MainMeeting(val meeting: Meeting? = null, val hotMeetings: List<MeetingHot>? = null) : MultiItemEntity {
        override fun getItemType(): Int {
            // A non-null meeting wins even when hotMeetings is also set, and a row with both
            // fields null reports HOT_MEETINGS, so MainMeeting() gives 1.
            return if (this.meeting != null) Type.NORMAL.code else Type.HOT_MEETINGS.code
        }
    }

    /**
     * These codes are the only values getItemType returns, so they must stay distinct for the two
     * row kinds to be told apart.
     */
    enum class Type(val code: Int) {
        NORMAL(0),
        HOT_MEETINGS(1)
    }

    /**
     * Unlike IConditionPresenter, the calendar request takes year and month as plain ints instead
     * of a MeetingCalendarReq.
     */
    interface IPresenter2 : ListContract.IPresenter, BaseMeetingContract.IPresenter {
        /**
         * 请求会议类型
         */
        fun requestTypeConditions()
        /**
         * 请求行业
         */
        fun requestTradeConditions()
        /**
         * 获取会议地区
         */
        fun requestMeetingCityList()
        /**
         * 请求会议日期
         *
         * year 年
         * month 月
         */
        fun requestMeetingCalendar(year: Int, month: Int)
    }

    interface IView2 : ListContract.IView<MainMeeting, IPresenter2>, BaseMeetingContract.IView<IPresenter2> {
        /**
         * 请求会议类型成功
         */
        fun onRequestTypeConditionsSuccess(items: List<CodeName>) {}
        /**
         * 请求行业成功
         */
        fun onRequestTradeConditionsSuccess(items: List<MeetingIndustryResp>) {}
        /**
         * 请求会议地区成功
         */
        fun onRequestMeetingCityListSuccess(cities: MeetingCityResp) {}
        /**
         * 请求会议日期成功
         */
        fun onRequestMeetingCalendarSuccess(dates: List<Date>) {}
    }
}
