/*
 * Edits the user's signature. Setup pre-fills the field from the account's stored sign, save sends
 * the trimmed text to the presenter, and onSloganChanged closes the activity once the presenter
 * reports the change.
 */
package com.talleto.app.page.user

import com.talleto.app.R
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.user.UserInfoContract
import com.talleto.app.factory.presenter.user.UserInfoPresenter

import kotlinx.android.synthetic.main.fragment_user_slogan.*

class SloganFragment : BaseUpdateUserFragment() {

    override val contentLayoutId = R.layout.fragment_user_slogan

    override fun save() {
        val slogan = mSloganTv.text.toString().trim()
        // Input of only spaces trims to empty and shows an error instead of reaching the
        // presenter.
        if (slogan.isNotEmpty()) {
            mPresenter?.changeSlogan(slogan)
        } else {
            showError("请输入签名")
        }
    }


    override fun onSloganChanged(slogan: String) {
        activity?.finish()
    }

    override fun initPresenter(): UserInfoContract.IPresenter {
        return UserInfoPresenter(this)
    }

    override fun initWidget() {
        super.initWidget()
        mSloganTv.setText(Account.user?.sign)
    }

}
