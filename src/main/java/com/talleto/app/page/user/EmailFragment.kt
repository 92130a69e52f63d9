/*
 * Edits the user's email. initWidget prefills the field from Account.user, and save sends
 * non-empty text to UserInfoPresenter.changeEmail. The host activity closes once the presenter
 * calls onEmailChanged, and empty input shows an error instead.
 */
package com.talleto.app.page.user

import com.talleto.app.R
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.user.UserInfoContract
import com.talleto.app.factory.presenter.user.UserInfoPresenter

import kotlinx.android.synthetic.main.fragment_user_email.*

class EmailFragment : BaseUpdateUserFragment() {
    override fun save() {
        val email = mEmailTv.text.toString()
        if(email.isNotEmpty()) {
            mPresenter?.changeEmail(email)
        }else
            showError("请输入邮箱")
    }

    override fun onEmailChanged(email: String) {
        // Only the presenter's confirmation finishes the activity; save itself never closes the
        // screen.
        activity?.finish()
    }

    override fun initPresenter(): UserInfoContract.IPresenter {
        return UserInfoPresenter(this)
    }

    override fun initWidget() {
        super.initWidget()
        mEmailTv.setText(Account.user?.email)
    }
    override val contentLayoutId = R.layout.fragment_user_email
}
