/*
 * Shows the signed-in user's profile fields and routes each edit. Text fields open
 * UpdateUserActivity with a matching type, while vocation and job are chosen in picker dialogs
 * whose picks go to the presenter. Each onResume asks the presenter for the user and both lists.
 * The presenter answers through onUser, onUserVocation and onUserJob, which fill the views and
 * feed the pickers.
 */
package com.talleto.app.page.user

import android.content.Context
import android.content.Intent

import com.talleto.app.R
import com.talleto.app.common.app.BasePresenterToolbarActivity
import com.talleto.app.dialog.VocationPickerDialog
import com.talleto.app.factory.model.api.UserVocation
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.user.UserEmailContract
import com.talleto.app.factory.presenter.user.UserEmailPresenter
import com.talleto.app.page.account.LoginDefaultActivity

import kotlinx.android.synthetic.main.activity_user_email.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class UserEmailActivity:BasePresenterToolbarActivity<UserEmailContract.IPresenter>(),UserEmailContract.IView{

    override val contentLayoutId=R.layout.activity_user_email

    override val activityName="邮箱/职业"

    override fun initPresenter()= UserEmailPresenter(this)

    companion object {
        fun show(context:Context){

            // visitors must log in before editing their profile
            if(Account.isVisitor){

                LoginDefaultActivity.show(context)
                return
            }

            context.startActivity(

                    Intent(context,UserEmailActivity::class.java))
        }
    }

    override fun onUser(user: User){

        mNameTv.text=user.name
        mEmailTv.text=user.email
        mCompanyTv.text=user.company
        mVocationTv.text=user.vocation
        mJobTv.text=user.job
    }

    /**
     * Built lazily on first use, which is either a tap on mVocationVg or the first list delivered
     * to onUserVocation. A pick is forwarded with a safe call because mPresenter is nullable.
     */
    private val mVocationPicker by lazy{
        VocationPickerDialog(this,VocationPickerDialog.PickerType.VOCATION){
            vocation->
            mPresenter?.changeVocation(vocation)
        }
    }

    private val mJobPicker by lazy {
        VocationPickerDialog(this,VocationPickerDialog.PickerType.JOB){
            job->
            mPresenter?.changeJob(job)
        }
    }

    override fun initWidget(){

        super.initWidget()

        mBackBtn.onClick { finish() }

        tv_title.text="邮箱/职业"

        mNicknameVg.onClick {

            gotoUpdateUserActivity(UpdateUserActivity.Type.NAME)
        }

        mEmailVg.onClick {

            gotoUpdateUserActivity(UpdateUserActivity.Type.EMAIL)
        }

        mCompanyVg.onClick {

            gotoUpdateUserActivity(UpdateUserActivity.Type.COMPANY)
        }

        mSummaryVg.onClick {

            gotoUpdateUserActivity(UpdateUserActivity.Type.SUMMARY)
        }

        // show the picker once its list is loaded, otherwise fetch the list first
        mVocationVg.onClick {

            // When the list is still empty, a tap only requests it. The dialog does not open when
            // onUserVocation later fills it, so the user has to tap again.
            if(!mVocationPicker.isVocationEmpty()){
                mVocationPicker.show()
            }else{
                mPresenter?.requestVocation()
            }
        }

        mJobVg.onClick {

            if(!mJobPicker.isJobEmpty()){

                mJobPicker.show()

            }else{

                mPresenter?.requestJob()
            }
        }
    }

    private fun gotoUpdateUserActivity(type:UpdateUserActivity.Type){

        UpdateUserActivity.show(this,type)
    }

    /**
     * Runs on every return to this screen, including coming back from UpdateUserActivity, so edits
     * made there are reloaded. Both lists are requested again each time, even if they are already
     * loaded.
     */
    override fun onResume(){

        super.onResume()

        mPresenter?.requestUser()

        mPresenter?.requestJob()

        mPresenter?.requestVocation()
    }

    /**
     * Setting the list here is the first access if nothing was tapped yet, so it also creates the
     * dialog.
     */
    override fun onUserVocation(list: List<UserVocation>){

        mVocationPicker.setVocationList(list)
    }

    override fun onUserJob(list: List<UserVocation>){

        mJobPicker.setJobList(list)
    }

    override fun onChangedVocation(vocation: String){

    }

    override fun onChangeJob(job: String){

    }
}
