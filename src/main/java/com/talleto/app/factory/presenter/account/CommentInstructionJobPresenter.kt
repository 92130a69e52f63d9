/*
 * Presenter that edits the signed-in user's company, vocation and job through AccountHelper and
 * reports each outcome to the view. After any successful edit it starts a second request that
 * reloads the user into the cached Account.user. It tells the view of success at once, without
 * waiting for that reload. Errors from edits and reads go to view.showError, but a failed reload
 * is ignored.
 */
package com.talleto.app.factory.presenter.account

import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.BasePresenter

class CommentInstructionJobPresenter(view: CommentInstructionJobContract.IView) : BasePresenter<CommentInstructionJobContract.IView>(view), CommentInstructionJobContract.IPresenter {

    override fun updateUserInfo(company: String,vocation:String,job:String) {
        // 先进行必填检查
        if (company.isEmpty() || vocation.isEmpty() || job.isEmpty()) {
            view?.showError("请输入必填信息")
            return
        }
        // Unchanged values skip the request. If Account.user is null, each comparison is against
        // null and fails for these non-empty strings, so the update is sent.
        if (company == Account.user?.company && vocation == Account.user?.vocation && job == Account.user?.job) {
            view?.updateSuccess()
            return
        }
        val map = hashMapOf<String, String>()
        map.put("company_name", company)
        map.put("vocation",vocation )
        map.put("job", job)


        // updateSuccess runs right after the reload starts, so Account.user can still hold the old
        // values when the view reacts.
        AccountHelper.updateUserInfo(map,{
            updateUserInfo()
            view?.updateSuccess()
        },{
            view?.showError(it)
        })

    }

    /**
     * The failure callback is empty, so if the reload fails, Account.user keeps its old values.
     */
    private fun updateUserInfo(){
        AccountHelper.getUser({
            Account.user=it
        },{})
    }

    override fun requestUser() {
        AccountHelper.getUser({
            view?.onUser(it)
        },{
            view?.showError(it)
        })
    }

    /**
     * Unlike updateUserInfo, this has no empty or unchanged check, and it sends only the single
     * vocation key.
     */
    override fun changeVocation(vocation: String) {
        // 修改职业相关
        val map = hashMapOf<String, String>()
        map.set("vocation", vocation)
        AccountHelper.updateUserInfo(map,{
            updateUserInfo()
            view?.onChangedVocation(vocation)
        },{
            view?.showError(it)
        })
    }

    override fun changeJob(job: String) {
        val map = hashMapOf<String, String>()
        map.set("job", job)
        AccountHelper.updateUserInfo(map,{
            updateUserInfo()
            view?.onChangeJob(job)
        },{
            view?.showError(it)
        })
    }

    override fun requestJob() {
        AccountHelper.getUserJob({
            view?.onUserJob(it)
        },{
            view?.showError(it)
        })
    }

    override fun requestVocation() {
        AccountHelper.getUserVocation({
            view?.onUserVocation(it)
        },{
            view?.showError(it)
        })
    }

    /**
     * Hands this presenter to the view so the view can call back into it.
     */
    override fun putPresenterToView() {
        view?.putPresenter(this)
    }


}
