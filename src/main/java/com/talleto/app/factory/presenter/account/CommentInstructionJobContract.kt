/*
 * Contract for editing company, industry and position. The presenter loads the user, the vocation
 * list and the job list, records changed choices and sends all three fields in one update. The
 * view receives each list, each chosen value, the loaded user and the update result.
 */
package com.talleto.app.factory.presenter.account

import com.talleto.app.factory.model.api.UserVocation
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.presenter.IContract

/**
 * 修改用户公司、行业和职位的契约
 */
interface CommentInstructionJobContract {
    interface IView :IContract.IView<IPresenter>{
        fun updateSuccess()
        fun onChangedVocation(vocation: String)
        fun onChangeJob(job: String)
        fun onUserVocation(list: List<UserVocation>)
        /**
         * Job options arrive as UserVocation items, the same type as the vocation list.
         */
        fun onUserJob(list: List<UserVocation> )
        fun onUser(user: User)
    }
    interface IPresenter : IContract.IPresenter{
        fun requestVocation()
        fun changeVocation(vocation : String)
        fun changeJob(job : String)
        fun updateUserInfo(company: String, vocation: String, job: String)
        fun requestUser()
        fun requestJob()
    }
}
