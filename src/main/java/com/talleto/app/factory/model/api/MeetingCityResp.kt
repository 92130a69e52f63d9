/*
 * Groups cities into four mutable lists: china, fremdness, and a Hot list for each.
 */
package com.talleto.app.factory.model.api

data class MeetingCityResp(
     val china: MutableList<MeetingCity>,
     val chinaHot:  MutableList<MeetingCity>,
     val fremdness:  MutableList<MeetingCity>,
     val fremdnessHot:  MutableList<MeetingCity>
)
