/*
 * Collects a name and an email address, prefilled from Account.user, and sends them through the
 * presenter before moving the surrounding step flow forward. The Next button's selected state acts
 * as its enabled flag and is recomputed on every edit to either field, so a click while it is
 * unselected does nothing. The step owner registers an OnDoNextListener through setListener. Back
 * reports step -1, and only the presenter's updateUserSuccess callback reports +1.
 */
package com.talleto.app.page.user

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher

import com.talleto.app.R
import com.talleto.app.common.app.BasePresenterFragment
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.account.CommentInstructionEmailContract
import com.talleto.app.factory.presenter.account.CommentInstructionEmailPresenter

import kotlinx.android.synthetic.main.activity_comment_instruction_email.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class CommentInstructionEmailFragment : BasePresenterFragment<CommentInstructionEmailContract.IPresenter>(), CommentInstructionEmailContract.IView, TextWatcher {

    companion object {
        // This screen is a page of UserLoginInstructionActivity, which opens at its first page.
        fun show(context: Context) {
            context.startActivity(Intent(context, UserLoginInstructionActivity::class.java))
        }
    }

    /**
     * Null until setListener runs; every doNext call goes through ?., so navigation is skipped
     * when no listener is set.
     */
    private var listener: OnDoNextListener? = null

    override val contentLayoutId = R.layout.activity_comment_instruction_email


    /**
     * Both fields share this watcher, so it reads both texts rather than s. For example, name
     * "Ann" with an empty email leaves Next unselected.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        mNextBtn.isSelected = mNameEt.text.toString().isNotEmpty() && mEmailEt.text.toString().isNotEmpty()
    }

    override fun afterTextChanged(s: Editable?) { }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

    fun setListener(listener: OnDoNextListener) {
        this.listener = listener
    }

    override fun updateUserSuccess() {
        listener?.doNext(1)
    }

    override fun initPresenter(): CommentInstructionEmailContract.IPresenter {
        return CommentInstructionEmailPresenter(this)
    }

    override fun initWidget() {
        super.initWidget()

        mNameEt.setText(Account.user?.name)
        mEmailEt.setText(Account.user?.email)
        // The initial state is computed here because the watchers are attached only afterwards, so
        // the prefill setText calls never reach onTextChanged.
        mNextBtn.isSelected = mNameEt.text.toString().isNotEmpty() && mEmailEt.text.toString().isNotEmpty()

        mNameEt.addTextChangedListener(this)
        mEmailEt.addTextChangedListener(this)

        mBackBtn.onClick {
            listener?.doNext(-1)
        }

        // A click only starts the update; moving forward waits for updateUserSuccess.
        mNextBtn.onClick {
            if (mNextBtn.isSelected)
                mPresenter?.updateUserNameAndEmail(mNameEt.text.toString(), mEmailEt.text.toString())
        }
    }
}
