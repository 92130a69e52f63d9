/*
 * Edits the user's job. initWidget prefills the field from Account.user, save passes the field's
 * text to UserInfoPresenter.changeJob, and the host activity closes once the presenter calls
 * onJobChanged.
 */
package com.talleto.app.page.user

import com.talleto.app.R
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.user.UserInfoContract
import com.talleto.app.factory.presenter.user.UserInfoPresenter

import kotlinx.android.synthetic.main.fragment_user_job.*

class JobFragment : BaseUpdateUserFragment() {
    //fixme:没验证
    override fun save() {
        mPresenter?.changeJob(mJobTv.text.toString())
    }

    override fun onJobChanged(job: String) {
        // Closes the screen only after the presenter reports the change, not when save runs.
        activity?.finish()
    }

    override fun initPresenter(): UserInfoContract.IPresenter {
        return UserInfoPresenter(this)
    }

    override fun initWidget() {
        super.initWidget()
        mJobTv.setText(Account.user?.job)
    }

    override val contentLayoutId = R.layout.fragment_user_job
}
