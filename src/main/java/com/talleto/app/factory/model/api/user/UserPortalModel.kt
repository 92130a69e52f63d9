/*
 * Wraps a message count; hasNewMsg is worked out on each read, so zero or negative counts mean no
 * new messages.
 */
package com.talleto.app.factory.model.api.user

data class UserPortalModel (
        //消息数量
        val count: Int
){
    //有消息
    val hasNewMsg: Boolean
        get() = count > 0

}
