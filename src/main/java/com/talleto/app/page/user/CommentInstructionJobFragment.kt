/*
 * A form page collects a user's company, vocation and job, fills the fields from the stored user,
 * and sends all three to the presenter once each field holds text. The presenter answers through
 * the IView callbacks. onUser fills the fields and onUserVocation and onUserJob load the two
 * pickers. onChangedVocation and onChangeJob write a picked value, and updateSuccess passes 1 to
 * the listener while the back button passes -1. The Next button's selected state is recomputed on
 * every text change and decides whether the update is sent.
 */
package com.talleto.app.page.user

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.talleto.app.R
import com.talleto.app.common.app.BasePresenterFragment
import com.talleto.app.dialog.VocationPickerDialog
import com.talleto.app.factory.model.api.UserVocation
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.presenter.account.CommentInstructionJobContract
import com.talleto.app.factory.presenter.account.CommentInstructionJobPresenter
import kotlinx.android.synthetic.main.activity_comment_instruction_job.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class CommentInstructionJobFragment : BasePresenterFragment<CommentInstructionJobContract.IPresenter>(),
    CommentInstructionJobContract.IView, TextWatcher {

    companion object {
        // This screen is a page of UserLoginInstructionActivity, which opens at its first page.
        fun show(context: Context) {
            context.startActivity(Intent(context, UserLoginInstructionActivity::class.java))
        }
    }

    /**
     * Set through setListener; while it is null, both the back button and a successful update do
     * nothing.
     */
    private var listener: OnDoNextListener? = null
    /**
     * Built on first use, so activity is read at that moment. A pick goes to the presenter, which
     * writes the field back through onChangedVocation instead of this lambda.
     */
    private val mVocationPicker: VocationPickerDialog by lazy {
        VocationPickerDialog(
            activity,
            VocationPickerDialog.PickerType.VOCATION
        ) {
            mPresenter?.changeVocation(it)
        }
    }
    private val mJobPicker: VocationPickerDialog by lazy {
        VocationPickerDialog(
            activity,
            VocationPickerDialog.PickerType.JOB
        ) {
            mPresenter?.changeJob(it)
        }
    }

    override fun onUser(user: User) {
        mCompanyEt.setText(user.company)
        mVocationEt.text = user.vocation
        mJobEt.text = user.job
    }

    override fun onUserVocation(list: List<UserVocation>) {
        mVocationPicker.setVocationList(list)
    }

    override fun onUserJob(list: List<UserVocation>) {
        mJobPicker.setJobList(list)
    }

    override fun updateSuccess() {
        // The host receives 1 here and -1 from the back button.
        this.listener?.doNext(1)
    }

    override fun onChangedVocation(vocation: String) {
        mVocationEt.text = vocation
    }

    override fun onChangeJob(job: String) {
        mJobEt.text = job
    }

    fun setListener(listener: OnDoNextListener) {
        this.listener = listener
    }

    override fun initPresenter(): CommentInstructionJobContract.IPresenter =
        CommentInstructionJobPresenter(this)

    /**
     * The stored user fills the fields once, so a return to the app keeps what was typed.
     */
    override fun initData() {
        super.initData()
        mPresenter?.requestUser()
    }

    override fun onResume() {
        super.onResume()
        // Both lists are requested on every resume, not once, so they are fetched again each time
        // the page returns.
        mPresenter?.requestJob()
        mPresenter?.requestVocation()
    }

    override val contentLayoutId: Int = R.layout.activity_comment_instruction_job

    override fun initWidget() {
        super.initWidget()
        // Sets the starting state, since onTextChanged only runs after the watchers below are
        // attached. For example, three filled fields select the button and one empty field leaves
        // it cleared.
        mNextBtn.isSelected =
            mCompanyEt.text.toString().isNotEmpty() && mVocationEt.text.toString().isNotEmpty()
                    && mJobEt.text.toString().isNotEmpty()
        mCompanyEt.addTextChangedListener(this)
        mVocationEt.addTextChangedListener(this)
        mJobEt.addTextChangedListener(this)

        mBackBtn.onClick {
            listener?.doNext(-1)
        }
        mNextBtn.onClick {
            // A tap on an unselected button is ignored, so the presenter never receives an empty
            // field from here.
            if (mNextBtn.isSelected) {
                mPresenter?.updateUserInfo(
                    mCompanyEt.text.toString(),
                    mVocationEt.text.toString(),
                    mJobEt.text.toString()
                )
            }
        }
        mVocationEt.onClick {
            // An empty picker means its list has not arrived, so the tap fetches it rather than
            // opening an empty dialog; a later tap, after onUserVocation fills it, opens the
            // picker.
            if (!mVocationPicker.isVocationEmpty()) {
                mVocationPicker.show()
            } else {
                mPresenter?.requestVocation()
            }
        }
        mJobEt.onClick {
            if (!mJobPicker.isJobEmpty()) {
                mJobPicker.show()
            } else {
                mPresenter?.requestJob()
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Runs for a change in any of the three fields, so one field going empty deselects the
        // button.
        mNextBtn.isSelected =
            mCompanyEt.text.toString().isNotEmpty() && mVocationEt.text.toString().isNotEmpty()
                    && mJobEt.text.toString().isNotEmpty()
    }
}
