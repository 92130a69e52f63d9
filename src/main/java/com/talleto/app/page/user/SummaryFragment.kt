/*
 * Edits the user's summary, pre-filled from the account's stored user. The fragment is its own
 * TextWatcher and selects the commit button while the field has text. A click on a selected button
 * calls save, which passes the text to the presenter. onSummaryChanged closes the activity once
 * the presenter reports the change.
 */
package com.talleto.app.page.user

import android.text.Editable
import android.text.TextWatcher

import com.talleto.app.R
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.user.UserInfoContract
import com.talleto.app.factory.presenter.user.UserInfoPresenter

import kotlinx.android.synthetic.main.fragment_user_summary.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class SummaryFragment : BaseUpdateUserFragment() , TextWatcher{

    override fun afterTextChanged(s: Editable?) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Any character counts, including whitespace, so a single space enables commit.
        mCommitBtn.isSelected = !s.toString().isNullOrEmpty()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
    override val contentLayoutId = R.layout.fragment_user_summary


    override fun initPresenter(): UserInfoContract.IPresenter {
        return UserInfoPresenter(this)
    }

    override fun onSummaryChanged(summary: String) {
        activity?.finish()
    }

    override fun save() {
        // Sent as typed, with no trimming or emptiness check of its own.
        mPresenter?.changeSummary(mSummaryEt.text.toString())
    }

    override fun initWidget() {
        super.initWidget()
        mSummaryEt.setText(Account.user?.summary)
        // The listener is attached after the pre-fill, so the pre-filled text does not pass
        // through onTextChanged; only later edits set the selection.
        mSummaryEt.addTextChangedListener(this@SummaryFragment)

        mCommitBtn.onClick {
            // Blocks empty submissions, since selection mirrors whether the field has text.
            if(!mCommitBtn.isSelected)
                return@onClick
            save()
        }
    }
}
