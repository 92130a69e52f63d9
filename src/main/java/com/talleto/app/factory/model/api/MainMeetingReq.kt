/*
 * Mutable paging and filter parameters for a meeting list request.
 */
package com.talleto.app.factory.model.api

data class MainMeetingReq(
    var sort: Int = 1,
    var size: Int = 20,
    var vocation:String = "",
    var page:String = "",
    var city: String = "",
    var time: String = "",
) {
    /**
     * Resets page to "1" and vocation to "0", unlike the constructor, which defaults both to empty
     * strings.
     */
    fun clear() {
        page = "1"
        sort = 1
        size = 20
        vocation = "0"
        city = ""
        time = ""
    }
}
