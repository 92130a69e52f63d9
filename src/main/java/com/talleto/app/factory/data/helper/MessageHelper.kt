/*
 * Issues the message-list, mark-read and delete requests asynchronously through Network.remote(),
 * wrapping the caller's optional success and fail lambdas in HelperCallback. Request objects are
 * flattened with MapUtil.toStringMap before sending. Nothing is returned, so results reach the
 * caller only through the lambdas.
 */
package com.talleto.app.factory.data.helper

import com.talleto.app.factory.model.api.Message
import com.talleto.app.factory.model.api.MessageReq
import com.talleto.app.factory.net.Network
import com.talleto.app.utils.MapUtil

/**
 * @Desc Message库，用于消息中各Api请求获取
 */
object MessageHelper {

    fun requestMsgList(
        msgReq: MessageReq,
        success: ((List<Message>) -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        val map = MapUtil.toStringMap(msgReq)
        val call = Network.remote().messagesList(map)
        call.enqueue(HelperCallback(success, fail))
    }

    fun readMessage(
        msgId: String,
        success: (() -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        val call = Network.remote().messagesRead(msgId)
        call.enqueue(HelperCallback(success, fail))
    }

    fun deleteMessage(
        msgIds: MutableList<String?>,
        success: (() -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        // Ids are joined with a trailing comma, e.g. ["a", "b"] gives "a,b,". An empty list sends
        // an empty string.
        var ids = ""
        for (msgId in msgIds) {
            ids += "$msgId,"
        }
        val call = Network.remote().messagesRemove(ids)
        call.enqueue(HelperCallback(success, fail))
    }
}
