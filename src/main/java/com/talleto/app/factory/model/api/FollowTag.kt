/*
 * Immutable value holding a name, avatar, sign, count and three ids, plus string type codes in its
 * companion.
 */
package com.talleto.app.factory.model.api

data class FollowTag(
    val name: String, val avatar : String, val sign:String,
    val number: Int, val type: Int, val id: Int, val object_id: Int
){
    companion object {
        const val TYPE_AUTHOR = "1"
        const val TYPE_TAG = "3"
        const val TYPE_COLUMN = "4"
    }
}
