/*
 * Loads one type of message page by page through MessageHelper and passes results to the view. It
 * also marks messages read and deletes them. The id of the last message received becomes the
 * cursor for the next load-more, so loadMoreData sends "0" until a non-empty page has arrived.
 */
package com.talleto.app.factory.presenter.user

import com.talleto.app.common.app.Application
import com.talleto.app.factory.Factory
import com.talleto.app.factory.R
import com.talleto.app.factory.data.helper.MessageHelper
import com.talleto.app.factory.model.api.Message
import com.talleto.app.factory.model.api.MessageReq
import com.talleto.app.factory.presenter.BaseListPresenter

class MessagePresenter(view: MessageContract.IView, private val msgType: String):
        BaseListPresenter<Message, MessageContract.IView>(view), MessageContract.IPresenter {

    //保存最后一次item的id, 加载更多时使用
    private var lastMsgId: String = "0"


    override fun readMsg(msgId: String) {
        MessageHelper.readMessage(msgId, { view?.onMsgRead(msgId) }, { view?.showError(it) })
    }

    override fun deleteMsgs(msgIds: List<String>) {
        // An empty selection sends no request and fires no callback.
        if (msgIds.isEmpty()) return
        MessageHelper.deleteMessage(msgIds.toMutableList(), { view?.onMsgDeleted(msgIds) }, { view?.showError(it) })
    }

    override fun refreshData() {
        view?.showLoading()
        // A null cursor asks for the first page. lastMsgId is not reset here and is only replaced
        // when the new page is non-empty.
        val req = MessageReq(msgType, null)
        MessageHelper.requestMsgList(req,  { messages ->
            view?.onGotRefreshData(messages)
            view?.onGetMessage(messages)
            saveLastId(messages)

        }, {
            // the error arrives as a string resource id
            if (it.equals(Factory.resourceString(R.string.data_network_error))) {
                Application.showToast("网络不给力")
            } else {
                view?.showError(it)
            }
        })
    }

    override fun loadMoreData() {
        val req = MessageReq(msgType, lastMsgId)
        MessageHelper.requestMsgList(req, { messages ->
            view?.onGotLoadMoreData(messages)
            saveLastId(messages)

        }, { view?.onLoadMoreFail(it) })
    }

    private fun saveLastId(msgResp: List<Message>) {
        if (msgResp.isNotEmpty()) {
            // A page whose last message has id 42 makes the next load-more send "42".
            lastMsgId = msgResp.last().id.toString()
        }
    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    companion object {
        //消息类型
        const val MSG_TYPE_SYSTEM = "1"
        const val MSG_TYPE_NOTICE = "2"
        const val MSG_TYPE_PUSH = "3"

    }
}
