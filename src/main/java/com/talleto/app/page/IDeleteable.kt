/*
 * Declares setting and querying a deleteable state, and toggling check-all.
 */
package com.talleto.app.page

interface IDeleteable {
    fun toggleCheckAll(enable: Boolean)

    fun setDeleteable(deleteable: Boolean)

    fun isDeleteable(): Boolean
}
