/*
 * Wraps the remote meeting API for the meeting screens, turning request objects into string maps
 * through MapUtil and sending them through Network.remote(). Most methods enqueue a call and hand
 * the result or an error message to HelperCallback with the caller's success and fail lambdas. The
 * main and paging list queries instead return RxJava Observables that do network work on the io
 * scheduler and deliver on the Android main thread. The type, industry and city condition lists
 * are cached in this singleton after the first successful fetch, so later requests skip the
 * network. Calls that change user data run a user check first and return early when it yields
 * null.
 */
package com.talleto.app.factory.data.helper

import android.annotation.SuppressLint
import com.talleto.app.common.ext.toDate
import com.talleto.app.factory.model.api.AddMeetingCommentReq
import com.talleto.app.factory.model.api.CodeName
import com.talleto.app.factory.model.api.CollectionReq
import com.talleto.app.factory.model.api.CollectionRequest
import com.talleto.app.factory.model.api.CommentDetail
import com.talleto.app.factory.model.api.MainMeetingReq
import com.talleto.app.factory.model.api.Meeting
import com.talleto.app.factory.model.api.MeetingCalendarReq
import com.talleto.app.factory.model.api.MeetingCityResp
import com.talleto.app.factory.model.api.MeetingCommentReq
import com.talleto.app.factory.model.api.MeetingCorrelationDetail
import com.talleto.app.factory.model.api.MeetingCover
import com.talleto.app.factory.model.api.MeetingDetail
import com.talleto.app.factory.model.api.MeetingHot
import com.talleto.app.factory.model.api.MeetingIndustryResp
import com.talleto.app.factory.model.api.RspModel
import com.talleto.app.factory.model.api.ThumbUpReq
import com.talleto.app.factory.net.Network
import com.talleto.app.factory.presenter.meeting.MainMeetingContract
import com.talleto.app.utils.MapUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Date

object MeetingHelper {

    /**
     * Cache for requestTypeConditions, kept for as long as this object lives; an empty server list
     * leaves it empty, so the next request fetches again.
     */
    private val typeConditions by lazy { arrayListOf<CodeName>() }
    private val tradeConditions by lazy { arrayListOf<MeetingIndustryResp>() }
    /**
     * Null until the first successful requestCityConditions, after which every later request is
     * answered from it.
     */
    private var cityList: MeetingCityResp? = null

    fun queryFocusMeeting(meetingsReq: CollectionReq,
                          success: ((List<Meeting>) -> Unit)?,
                          fail: ((msg: String) -> Unit)?) {
        val netProvider = Network.remote()
        val map = MapUtil.toStringMap(meetingsReq)
        val call = netProvider.conferenceCollectsList(map)
        call.enqueue(HelperCallback(success, fail))
    }

    @SuppressLint("CheckResult")
    fun queryMainMeeting(req: MainMeetingReq): Observable<List<MainMeetingContract.MainMeeting>> {
        val netProvider = Network.remote()
        // Blank query parameters are not sent
        val map = MapUtil.toStringMap(req).toMutableMap().filter { it.value.isNotBlank() }
        val meetingsCall = netProvider.conferencesListObservable(map)
            .subscribeOn(Schedulers.io())
        val hotCall = netProvider.conferencesHotListObservable()
            .subscribeOn(Schedulers.io())

        // zip emits only after both requests respond, and an error from either one makes the
        // combined Observable fail.
        return Observable.zip(meetingsCall, hotCall,
            BiFunction<RspModel<List<Meeting>>, RspModel<List<MeetingHot>>, List<MainMeetingContract.MainMeeting>>
            { meetingsRsp, hotRsp ->

                val data = arrayListOf<MainMeetingContract.MainMeeting>()
                meetingsRsp.data
                    ?.takeIf { it.isNotEmpty() }
                    ?.map { MainMeetingContract.MainMeeting(it) }
                    ?.apply {
                        data.addAll(this)
                    }
                // The hot list goes in at position 3, or at the end of shorter lists
                hotRsp.data
                    ?.takeIf { it.isNotEmpty() }
                    ?.apply {
                        // For example, with five meetings the hot entry lands at index 3, between
                        // the third and fourth meetings. With two meetings it lands at index 2,
                        // and with no meetings it is the only entry.
                        when {
                            data.size > 3 -> data.add(3, MainMeetingContract.MainMeeting(hotMeetings = this))
                            else -> data.add(MainMeetingContract.MainMeeting(hotMeetings = this))
                        }
                    }
                data
            }).observeOn(AndroidSchedulers.mainThread())
    }

    @SuppressLint("CheckResult")
    fun queryMoreMeeting(req: MainMeetingReq): Observable<ArrayList<MainMeetingContract.MainMeeting>> {
        // Unlike queryMainMeeting, this fetches only the plain list, so paged results never
        // contain a hot entry. A null or empty response yields an empty list rather than an error.
        val map = MapUtil.toStringMap(req).toMutableMap().filter { it.value.isNotBlank() }
        return Network.remote().conferencesListObservable(map)
            .subscribeOn(Schedulers.io())
            .map {
                val data = arrayListOf<MainMeetingContract.MainMeeting>()
                it.data
                    ?.takeIf { it.isNotEmpty() }
                    ?.map { MainMeetingContract.MainMeeting(it) }
                    ?.apply {
                        data.addAll(this)
                    }
                data
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun queryMeeting(
        req: MainMeetingReq,
        success: ((List<Meeting>) -> Unit)?,
        fail: ((msg: String) -> Unit)?
    ) {
        // The map is made mutable so that "range" can be removed before blank values are filtered
        // out.
        val map = MapUtil.toStringMap(req).toMutableMap()
        // A concrete date replaces the range filter
        if (!map["date"].isNullOrBlank()) {
            map.remove("range")
        }
        Network.remote()
            .conferencesList(map.filter { it.value.isNotBlank() })
            .enqueue(HelperCallback(success, fail))
    }

    fun setMeetingCalendar(id: String, start: Long, end: Long, success: (() -> Unit)?,
                           fail: ((msg: String) -> Unit)?) {
        // The elvis return stops the method when checkUserId yields null, so no request is sent in
        // that case.
        checkUserId(fail) ?: return
        val call = Network.remote().conferenceNotifications(id = id, start = start, end = end)
        call.enqueue(HelperCallback(success, fail))
    }

    fun collectMeeting(req: CollectionRequest, success: (() -> Unit)?,
                       fail: ((msg: String) -> Unit)?) {
        checkUserId(fail) ?: return
        val call = Network.remote().collect(MapUtil.toStringMap(req))
        call.enqueue(HelperCallback(success, fail))
    }

    /**
     * This sends the same collect request as collectMeeting, so the outcome depends on what the
     * CollectionRequest fields carry.
     */
    fun uncollectMeeting(req: CollectionRequest, success: (() -> Unit)?,
                         fail: ((msg: String) -> Unit)?) {
        checkUserId(fail) ?: return
        val call = Network.remote().collect(MapUtil.toStringMap(req))
        call.enqueue(HelperCallback(success, fail))
    }

    fun requestTypeConditions(
        success: ((List<CodeName>) -> Unit)? = null,
        fail: ((msg: String) -> Unit)? = null
    ) {
        // A filled cache is returned synchronously, so success may run before this method returns
        // rather than on a later callback.
        if (typeConditions.isNotEmpty()) {
            success?.invoke(typeConditions)
            return
        }
        val call = Network.remote().criteriaList("CONFERENCE_TYPE")
        // The cache is cleared before adding, so a response that arrives after the cache was
        // filled replaces the old list instead of duplicating it.
        call.enqueue(HelperCallback({ list ->
            typeConditions.clear()
            typeConditions.addAll(list)
            success?.invoke(list)
        }, fail))
    }

    fun requestTradeConditions(success: ((List<MeetingIndustryResp>) -> Unit)? = null,
                               fail: ((msg: String) -> Unit)? = null) {
        // The same cache-first rule as requestTypeConditions applies, using the industry list.
        if (tradeConditions.isNotEmpty()) {
            success?.invoke(tradeConditions)
            return
        }
        val call = Network.remote().industryList()
        call.enqueue(HelperCallback({ it ->
            tradeConditions.clear()
            tradeConditions.addAll(it)
            success?.invoke(it)
        }, fail))
    }

    fun requestCityConditions(success: ((MeetingCityResp) -> Unit)? = null,
                               fail: ((msg: String) -> Unit)? = null) {
        // Only a non-null cached value short-circuits, because let runs solely on non-null values.
        cityList?.let {
            success?.invoke(it)
            return
        }
        val call = Network.remote().cityList()
        call.enqueue(HelperCallback({ it ->
            cityList = it
            success?.invoke(it)
        }, fail))
    }

    fun requestCalendar(
        req: MeetingCalendarReq, success: ((List<Date>) -> Unit)?,
        fail: ((msg: String) -> Unit)?
    ) {
        val call = Network.remote().conferencesCalendar(MapUtil.toStringMap(req))
        call.enqueue(HelperCallback({ it ->
            val list = it.mapNotNull { it.toDate() }
            success?.invoke(list)
        }, fail))
    }

    fun requestMeetingDetail(id: String, success: ((MeetingDetail) -> Unit)?,
                             fail: ((msg: String) -> Unit)?) {
        val call = Network.remote().conferencesDetail(id = id)
        call.enqueue(HelperCallback(success, fail))
    }

    fun requestMeetingArticles(id: String, success: ((List<MeetingCorrelationDetail>) -> Unit)?,
                               fail: ((msg: String) -> Unit)?) {
        val call = Network.remote().correlationDetail(id = id)
        call.enqueue(HelperCallback(success, fail))
    }

    fun requestMeetingComments(req: MeetingCommentReq, success: ((CommentDetail) -> Unit)?,
                               fail: ((msg: String) -> Unit)?) {
        val call = Network.remote().conferenceCommentsList(MapUtil.toStringMap(req))
        call.enqueue(HelperCallback(success, fail))
    }

    fun addComment(req: AddMeetingCommentReq, success: (() -> Unit)?, fail: ((msg: String) -> Unit)?) {
        // Comments are gated by checkUserInfo, not by the checkUserId used in the other write
        // calls.
        checkUserInfo(fail) ?: return
        val reqMap = MapUtil.toStringMap(req)
        // Branches are tested in order: a non-null replyId or a non-null commentId routes to the
        // replies endpoint, and only when both are null is a top-level comment saved.
        when {
            req.replyId != null -> {
                Network.remote().conferenceRepliesSave(reqMap).enqueue(HelperCallback(success, fail))
            }
            req.commentId != null -> {
                Network.remote().conferenceRepliesSave(reqMap).enqueue(HelperCallback(success, fail))
            }
            else -> {
                Network.remote().conferenceCommentsSave(reqMap).enqueue(HelperCallback(success, fail))
            }
        }
    }

    /**
     * No user check is made here, so the cover is fetched whatever the login state.
     */
    fun requestMeetingCover(id: String, success: ((MeetingCover) -> Unit)?, fail: ((msg: String) -> Unit)?) {
        Network.remote().conferencesCover(id).enqueue(HelperCallback(success, fail))
    }

    fun thumbComment(req: ThumbUpReq, success: (() -> Unit)?, fail: ((msg: String) -> Unit)?) {
        checkUserId(fail) ?: return
        val reqMap = MapUtil.toStringMap(req)
        // A null replyId means the like targets a comment; any replyId sends it to the reply
        // endpoint instead.
        if (req.replyId == null) {
            Network.remote().conferenceCommentsThumbUp(reqMap).enqueue(HelperCallback(success, fail))
        } else {
            Network.remote().conferenceRepliesThumbUp(reqMap).enqueue(HelperCallback(success, fail))
        }
    }

}
