/*
 * Edits the user's company. initWidget prefills the field from Account.user, and save sends
 * non-empty text to UserInfoPresenter.changeCompany. When the presenter reports the change through
 * onCompanyChanged, the host activity closes. Empty input shows an error instead.
 */
package com.talleto.app.page.user

import com.talleto.app.R
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.user.UserInfoContract
import com.talleto.app.factory.presenter.user.UserInfoPresenter

import kotlinx.android.synthetic.main.fragment_user_company.*

class CompanyFragment : BaseUpdateUserFragment() {
    override fun save() {
        val company = mCompanyTv.text.toString()
        if(company.isNotEmpty()) {
            mPresenter?.changeCompany(company)
        }else
            showError("请输入公司姓名")
    }

    override fun onCompanyChanged(company: String) {
        // Closing happens only here, so the screen stays open until the presenter confirms.
        activity?.finish()
    }

    override fun initPresenter(): UserInfoContract.IPresenter {
        return UserInfoPresenter(this)
    }

    override fun initWidget() {
        super.initWidget()
        mCompanyTv.setText(Account.user?.company)
    }

    override val contentLayoutId = R.layout.fragment_user_company
}
