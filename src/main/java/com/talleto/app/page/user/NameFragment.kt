/*
 * Edits the user's real name. The field is prefilled from Account.user.name, save sends non-empty
 * text to UserInfoPresenter.changeName, and onNameChanged closes the host activity. Empty input
 * shows an error instead.
 */
package com.talleto.app.page.user

import com.talleto.app.R
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.user.UserInfoContract
import com.talleto.app.factory.presenter.user.UserInfoPresenter

import kotlinx.android.synthetic.main.fragment_user_name.*

class NameFragment : BaseUpdateUserFragment() {
    override fun initPresenter(): UserInfoContract.IPresenter {
        return UserInfoPresenter(this)
    }

    override fun onNameChanged(name: String) {
        activity?.finish()
    }

    override fun save() {
        // The field here is called mNicknameTv, but it holds the name, as initWidget shows.
        val name = mNicknameTv.text.toString()
        if(name.isNotEmpty()) {
            mPresenter?.changeName(name)
        }else
            showError("请输入姓名")
    }
    override fun initWidget() {
        super.initWidget()
        mNicknameTv.setText(Account.user?.name)
    }
    override val contentLayoutId = R.layout.fragment_user_name
}
