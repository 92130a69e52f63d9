/*
 * Edits the user's address: initWidget fills the field from the stored account, save rejects an
 * empty entry or hands the text to UserInfoPresenter, and the presenter's onAddressChanged
 * callback closes the host activity.
 */
package com.talleto.app.page.user

import com.talleto.app.R
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.user.UserInfoContract
import com.talleto.app.factory.presenter.user.UserInfoPresenter
import kotlinx.android.synthetic.main.fragment_user_address.*

class AddressFragment : BaseUpdateUserFragment() {

    override fun save() {
        val address = mAddressTv.text.toString()
        // Only an empty string is rejected; text made only of spaces still goes through.
        if (address.isEmpty()) {
            showError("请输入地址")
            return
        }

        mPresenter?.changeAddress(address)
    }

    override fun initPresenter(): UserInfoContract.IPresenter {
        return UserInfoPresenter(this)
    }

    override val contentLayoutId = R.layout.fragment_user_address

    override fun onAddressChanged(address: String) {
        activity?.finish()
    }

    override fun initWidget() {
        super.initWidget()
        mAddressTv.setText(Account.user?.address)
    }
}
