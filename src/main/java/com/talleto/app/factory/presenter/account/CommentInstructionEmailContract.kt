/*
 * Contract for editing the user's name and email: the presenter takes both values in one call, and
 * the view is told when the update succeeds.
 */
package com.talleto.app.factory.presenter.account

import com.talleto.app.factory.presenter.IContract

/**
 * 修改用户名称和邮箱的契约
 */
interface CommentInstructionEmailContract {
    interface IView : IContract.IView<IPresenter>{
        fun updateUserSuccess()
    }
    interface IPresenter : IContract.IPresenter{
        fun updateUserNameAndEmail(name: String, email: String)
    }
}
