/*
 * Stores a title and a time. The constructor requires a time, but the property can later be set to
 * null.
 */
package com.talleto.app.factory.presenter.home

class NewsTime(mTitle: String?,mTime : String) {
    var time : String?=""
    var title : String?=""

    init {
        time = mTime
        title = mTitle
    }
}
