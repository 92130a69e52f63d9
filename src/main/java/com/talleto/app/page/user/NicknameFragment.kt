/*
 * Edits the user's nickname. The field is prefilled from Account.user.nickName, save sends the
 * trimmed, non-empty text to UserInfoPresenter.changeNickname, and onNicknameChanged closes the
 * host activity.
 */
package com.talleto.app.page.user

import com.talleto.app.R
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.user.UserInfoContract
import com.talleto.app.factory.presenter.user.UserInfoPresenter

import kotlinx.android.synthetic.main.fragment_user_nickname.*

class NicknameFragment : BaseUpdateUserFragment() {
    override fun initPresenter(): UserInfoContract.IPresenter {
        return UserInfoPresenter(this)
    }

    override fun onNicknameChanged(nickname: String) {
        activity?.finish()
    }

    override fun save() {
        // Trimming first means input of only spaces, such as "   ", becomes empty and shows the
        // error. The trimmed value is what gets sent.
        val nickname = mNicknameTv.text.toString().trim()
        if(nickname.isNotEmpty()) {
            mPresenter?.changeNickname(nickname)
        }else
            showError("请输入昵称")
    }
    override fun initWidget() {
        super.initWidget()
        mNicknameTv.setText(Account.user?.nickName)
    }
    override val contentLayoutId = R.layout.fragment_user_nickname
}
