/*
 * Declares the view and presenter pair for editing a user's profile and account bindings. The
 * presenter has one method per field or binding action, and the view has a matching result
 * callback. Mobile and password changes take two steps: a request for a captcha (for example
 * requestCurrentMobileCaptcha, answered by onGotCurrentMobileCaptcha), then a call that takes the
 * mobile and captcha (verifyCurrentMobile, answered by onCurrentMobileVerified).
 */
package com.talleto.app.factory.presenter.user

import android.graphics.Bitmap

import com.talleto.app.factory.model.api.AreaProvinceRsp
import com.talleto.app.factory.model.api.account.WbBindModel
import com.talleto.app.factory.model.api.account.WxBindModel
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.presenter.IContract

import java.util.Date

interface UserInfoContract : IContract {
    /**
     * Every callback has an empty default body, so a view overrides only the results it shows.
     */
    interface IView : IContract.IView<IPresenter>{
        fun onUser(user: User){}
        fun onNameChanged(name:String){}
        fun onCompanyChanged(company:String){}
        fun onBirthdayChanged(birthday: Date){}
        fun onGenderChanged(genderName:String){}
        fun onEmailChanged(email:String){}
        fun onCityChanged(provinceName:String,cityName:String){}
        fun onAddressChanged(address:String){}
        fun onPortraitChanged(bitmap: Bitmap){}
        fun onSloganChanged(slogan:String){}
        fun onNicknameChanged(nickname:String){}
        fun onJobChanged(job:String){}
        fun onSummaryChanged(summary:String){}
        fun onBindMobileSuccess(){}
        fun onBindWbSuccess(){}
        fun onUnbindWbSuccess(){}
        fun onBindWxSuccess(){}
        fun onUnbindWxSuccess(){}
        fun onGotCurrentMobileCaptcha(){ }
        fun onCurrentMobileVerified(){ }
        fun onGotNewMobileCaptcha(){}
        fun onGotSetPasswordCaptcha(){}
        fun onSetPasswordSuccess(){}
        fun onGotProvinces(area:List<AreaProvinceRsp>){}
        fun onGotBindMobileCaptcha() {}
        fun onMobileUpdated() {}
    }
    /**
     * Unlike the view, the presenter methods have no default bodies, so an implementation must
     * define all of them.
     */
    interface IPresenter : IContract.IPresenter{

        fun changeName(name: String)
        fun changeCompany(company: String)
        fun changeBirthday(birthday: Date)
        /**
         * The gender goes in as an Int, but onGenderChanged gets a name String back, so the
         * presenter must map the number to a name.
         */
        fun changeGender(gender:Int)
        fun changeEmail(email: String)
        /**
         * The presenter takes province and city codes, while onCityChanged receives names.
         */
        fun changeCity(provinceCode:String,cityCode:String)
        fun changeAddress(address: String)
        fun changePortrait(bitmap: Bitmap)
        fun changeSlogan(slogan: String)
        fun changeNickname(nickname: String)
        fun changeSummary(summary:String)
        fun changeJob(job:String)
        fun bindMobile(mobile:String,captcha:String)
        fun bindWb(wbModel: WbBindModel)
        fun unbindWb(id:String)
        fun bindWx(wxModel: WxBindModel)
        fun unbindWx(id:String)
        fun getWxUserInfo(code:String,key:String,secret:String)
        fun getWbUserInfo(token:String,uid:String)
        /**
         * These four captcha requests return a Boolean, while every other presenter method returns
         * nothing.
         */
        fun requestCurrentMobileCaptcha(mobile: String):Boolean
        fun requestSetPasswordCaptcha(mobile: String):Boolean
        fun requestBindMobileCaptcha(mobile: String):Boolean
        fun requestNewMobileCaptcha(mobile: String):Boolean
        fun verifyCurrentMobile(mobile:String,captcha:String)
        fun changePassword(password:String,captcha:String)
        fun updateMobile(mobile: String, captcha: String)
        fun requestUser()
        fun requestProvinces()
    }
}
