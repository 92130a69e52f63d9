/*
 * Contract for a view that switches among loading, content, empty and error placeholder states.
 */
package com.talleto.app.common.widget.convention

interface PlaceHolderView {

    fun triggerLoading()

    fun triggerOkOrEmpty(isOk: Boolean)

    fun triggerOk()

    fun triggerNetError()

    fun triggerEmpty()

    fun triggerError(errMsg: String)
}
