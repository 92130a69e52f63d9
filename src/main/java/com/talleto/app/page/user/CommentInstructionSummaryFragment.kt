/*
 * Edits the signed-in user's summary as one step of a paged flow. initWidget fills the field from
 * Account.user. Complete hands the text to CommentInstructionSummaryPresenter, and only its
 * updateSuccess callback moves the flow forward. Both moves go through the listener, so
 * setListener must run before the buttons are used, or taps do nothing.
 */
package com.talleto.app.page.user

import android.content.Context
import android.content.Intent

import com.talleto.app.R
import com.talleto.app.common.app.BasePresenterFragment
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.account.CommentInstructionSummaryContract
import com.talleto.app.factory.presenter.account.CommentInstructionSummaryPresenter

import kotlinx.android.synthetic.main.activity_comment_instruction_summary.*
import org.jetbrains.anko.sdk25.coroutines.onClick

@Suppress("DEPRECATION")
class CommentInstructionSummaryFragment : BasePresenterFragment<CommentInstructionSummaryContract.IPresenter>(), CommentInstructionSummaryContract.IView {
    companion object{
        // This screen is a page of UserLoginInstructionActivity, which opens at its first page.
        fun show(context: Context) {
            context.startActivity(Intent(context, UserLoginInstructionActivity::class.java))
        }
    }
    /**
     * Nullable and set only through setListener; every call uses ?., so a missing listener turns
     * navigation into a silent no-op.
     */
    private var listener : OnDoNextListener? = null

    override fun updateSuccess() {
        // The step of +1 is sent on the presenter's confirmation, not on the tap.
        listener?.doNext(1)
    }
    fun setListener(listener : OnDoNextListener) {
        this.listener=listener
    }
    override fun initPresenter(): CommentInstructionSummaryContract.IPresenter {
        return CommentInstructionSummaryPresenter(this)
    }

    override fun initWidget() {
        super.initWidget()
        mSummaryEt.setText(Account.user?.summary)
        // Pre-selected so the button draws in its selected state from the start.
        mCompleteBtn.isSelected=true
        // Back moves the flow by -1 at once, without saving the edited text.
        mBackBtn.onClick { listener?.doNext(-1) }
        mCompleteBtn.onClick { mPresenter?.updateUserSummary(mSummaryEt.text.toString()) }

    }

    override val contentLayoutId = R.layout.activity_comment_instruction_summary
}
