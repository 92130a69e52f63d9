/*
 * Receives GeTui push SDK callbacks and logs each one. It hands the client id and transmitted
 * messages on to lambdas that the app stores in the companion object. Those listeners are static
 * and nullable, so events that arrive before the app sets them are only logged and then dropped.
 * The other callbacks only log.
 */
package com.talleto.app.common.service

import android.content.Context
import com.talleto.app.utils.MapUtil
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.orhanobut.logger.Logger

class GeTuiIntentService : GTIntentService() {

    companion object {
        // Callbacks set by the app to receive the client id and transmitted messages
        var onReceiveClientIdListener: ((String)->Unit)? = null
        var onReceiveMessageData: ((GTTransmitMessage)->Unit)? = null
    }

    /**
     * The process id reported by the SDK is ignored.
     */
    override fun onReceiveServicePid(context: Context, pid: Int) {}

    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        val appid = msg.appid
        val taskId = msg.taskId
        val messageId = msg.messageId
        val payload = msg.payload
        val pkgName = msg.pkgName
        val clientId = msg.clientId

        // The payload is decoded as UTF-8 only for the log line; the listener still receives the
        // raw message with its byte payload.
        Logger.d("appId: $appid, taskId: $taskId, messageId: $messageId, payload: ${String(payload, Charsets.UTF_8)}, pkg: $pkgName, cid: $clientId")

        onReceiveMessageData?.invoke(msg)
    }

    /**
     * The client id is passed through unchanged to whichever listener is set at the moment this
     * callback runs.
     */
    override fun onReceiveClientId(context: Context, clientid: String) {
        Logger.d("onReceiveClientId -> clientid = $clientid")
        onReceiveClientIdListener?.invoke(clientid)
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        Logger.d("online: $online")
    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        Logger.d("cmdMessage: $cmdMessage")
    }

    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
        Logger.d("msg: ${MapUtil.toStringMap(msg)}")
    }

    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
        Logger.d("msg: ${'$'}${MapUtil.toStringMap(msg)}")
    }
}
