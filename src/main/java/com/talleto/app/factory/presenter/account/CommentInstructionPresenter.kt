/*
 * Presenter that fetches the comment instruction from the remote API and passes the result, or the
 * error, to the view.
 */
package com.talleto.app.factory.presenter.account

import com.talleto.app.factory.data.helper.HelperCallback
import com.talleto.app.factory.net.Network
import com.talleto.app.factory.presenter.BasePresenter

class CommentInstructionPresenter(view: ILoginCommentContract.IView) : BasePresenter<ILoginCommentContract.IView>(view), ILoginCommentContract.IPresenter {

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    override fun loadCommentInstruction() {
        // The !! throws if the success callback delivers a null value, instead of passing null to
        // the view.
        Network.remote().getCommentInstruction().enqueue(
                HelperCallback({ info ->
                    view?.onLoadUserInstructionInfo(info!!)
                }, {
                    view?.showError(it)
                }))
    }
}
