/*
 * Contract between a presenter that loads the comment instruction and a view that receives it or
 * an error.
 */
package com.talleto.app.factory.presenter.account

import android.support.annotation.StringRes

import com.talleto.app.factory.model.api.CommonInstruction
import com.talleto.app.factory.presenter.IContract

interface ILoginCommentContract{

    interface IPresenter:IContract.IPresenter{
        fun loadCommentInstruction()
    }

    interface IView:IContract.IView<IPresenter>{
        /**
         * This override only forwards to the inherited default in IContract.IView, so behaviour is
         * unchanged.
         */
        override fun showError(@StringRes res: Int) {
            super.showError(res)
        }

        fun onLoadUserInstructionInfo(info: CommonInstruction)
    }
}
