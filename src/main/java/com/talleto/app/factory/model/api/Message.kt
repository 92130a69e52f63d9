/*
 * Holds one serializable message whose is_look and isChecked can change after construction while
 * every other field stays fixed.
 */
package com.talleto.app.factory.model.api

import java.io.Serializable

data class Message(
    val id: Int,
    val type: Int,
    var is_look: Int,
    val create_time: Long,
    val content: String,
    val title: String,
    val object_type: Int,
    val object_id: Int,
    var isChecked: Boolean = false
) : Serializable {
    /**
     * The type codes come in two ranges, 1 to 5 and 21 to 23, and this class never compares them
     * with type or object_type itself.
     */
    companion object {
        const val CONTENT_TYPE_SYSTEM = 1
        const val CONTENT_TYPE_NEWS = 3
        const val CONTENT_TYPE_MEETING = 4
        const val CONTENT_TYPE_QUICK = 5

        const val CONTENT_TYPE_USER_NEWS = 21
        const val CONTENT_TYPE_USER_QUICK = 23
    }
}
