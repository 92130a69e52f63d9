/*
 * Contract for editing the user summary: the presenter sends the new text, and the view is told
 * when the update succeeds.
 */
package com.talleto.app.factory.presenter.account

import com.talleto.app.factory.presenter.IContract

/**
 * 修改用户简介的契约
 */
interface CommentInstructionSummaryContract {
    interface IView : IContract.IView<IPresenter>{
        fun updateSuccess()
    }

    interface IPresenter : IContract.IPresenter{
        fun updateUserSummary(summary: String)
    }
}
