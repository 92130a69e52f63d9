/*
 * Saves the user's name and email through AccountHelper. It skips the request and reports success
 * at once when both values already match the in-memory account. After a successful update it asks
 * for the user again into Account.user and then tells the view.
 */
package com.talleto.app.factory.presenter.account

import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.BasePresenter

/**
 * 更新用户名称和邮箱，未改动时直接回调成功
 */
class CommentInstructionEmailPresenter(view: CommentInstructionEmailContract.IView):
        BasePresenter<CommentInstructionEmailContract.IView>(view),CommentInstructionEmailContract.IPresenter {

    override fun updateUserNameAndEmail(name: String, email: String) {
        // With Account.user null, neither comparison matches, so the request is always sent.
        if (name == Account.user?.name && email == Account.user?.email){
            view?.updateUserSuccess()
            return
        }
        val params = HashMap<String, String>().apply {
            put("name", name)
            put("email", email)
        }

        // Success is reported without waiting on getUser, and the empty failure callback there
        // leaves Account.user as it was if the refetch fails.
        AccountHelper.updateUserInfo(params, {
            updateUserInfo()
            view?.updateUserSuccess()
        },{
            view?.showError(it)
        })
    }

    private fun updateUserInfo(){
        AccountHelper.getUser({
            Account.user = it
        },{

        })
    }

    override fun putPresenterToView(){
        view?.putPresenter(this)
    }
}
