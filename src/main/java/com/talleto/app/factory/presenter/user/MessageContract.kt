/*
 * Declares the message-list contract. The presenter adds marking one message read and deleting
 * several by id. The view gets a matching callback for each, plus a whole message list.
 */
package com.talleto.app.factory.presenter.user

import com.talleto.app.factory.model.api.Message
import com.talleto.app.factory.presenter.IContract
import com.talleto.app.factory.presenter.ListContract

interface MessageContract: IContract {

    interface IPresenter: ListContract.IPresenter {

        fun readMsg(msgId: String)

        fun deleteMsgs(msgIds: List<String>)

    }

    interface IView: ListContract.IView<Message, IPresenter> {

        fun onMsgRead(msgId: String)

        fun onMsgDeleted(msgIds: List<String>)

        fun onGetMessage(message: List<Message>)

    }
}
