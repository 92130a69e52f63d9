/*
 * Declares switching, setting and querying a clearable state, and removing selections.
 */
package com.talleto.app.page

interface IClearable {
    fun removeSelected()

    fun toggleClearable(enable: Boolean)

    fun setClearable(clearable: Boolean)

    fun isClearable(): Boolean
}
