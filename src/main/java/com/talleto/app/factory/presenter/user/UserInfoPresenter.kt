/*
 * Turns edits made on a user-info screen into AccountHelper and AddressHelper requests, and
 * reports each outcome to the view through success and error lambdas. Input is checked first by
 * the private validMobile, validEmail and validCaptcha helpers. Each helper shows its own error
 * and returns null, which stops the call. Most profile edits send a one-entry map of field name to
 * string value. On success they start a refetch through updateUserInfo, which stores the user in
 * Account.user and passes it to the view, and then they call the matching change callback. Every
 * callback goes through view?, so a null view drops results silently.
 */
package com.talleto.app.factory.presenter.user

import android.graphics.Bitmap

import com.talleto.app.common.app.Application
import com.talleto.app.common.ext.isValidEmail
import com.talleto.app.common.ext.isValidMobile
import com.talleto.app.common.ext.toTimeStr
import com.talleto.app.factory.R
import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.data.helper.AddressHelper
import com.talleto.app.factory.model.api.account.MobileCaptchaModel
import com.talleto.app.factory.model.api.account.WbBindModel
import com.talleto.app.factory.model.api.account.WxBindModel
import com.talleto.app.factory.model.api.user.ResetPasswordModel
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.BasePresenter

import java.util.Date

/**
 * The only state it keeps is the view passed to BasePresenter. The shared state it writes is
 * Account.user.
 */
class UserInfoPresenter(view: UserInfoContract.IView) : BasePresenter<UserInfoContract.IView>(view),
        UserInfoContract.IPresenter {

    override fun getWxUserInfo(code: String, key: String, secret: String) {

    }

    /**
     * Returns true as soon as a valid number is sent off, not when the captcha arrives. False
     * means validMobile has already shown an error; for example, a blank string returns false
     * after prompt_error_mobile_is_null.
     */
    override fun requestCurrentMobileCaptcha(mobile: String): Boolean {
        if (validMobile(mobile) != null) {
            AccountHelper.requestOldMobileCaptcha(mobile,{view?.onGotCurrentMobileCaptcha()},{view?.showError(it)})
            return true
        }
        return false
    }

    /**
     * Has the same true/false contract as requestCurrentMobileCaptcha. Success triggers
     * onGotNewMobileCaptcha instead.
     */
    override fun requestNewMobileCaptcha(mobile: String): Boolean {
        if (validMobile(mobile) != null) {
            AccountHelper.requestNewMobileCaptcha(mobile, {view?.onGotNewMobileCaptcha()},{view?.showError(it)})
            return true
        }
        return false
    }

    /**
     * Only the mobile is validated, so a blank captcha is still sent. On success the cached
     * Account.user is given the new number locally, with no refetch, before the view is told.
     */
    override fun updateMobile(mobile: String, captcha: String) {
        if (validMobile(mobile) != null) {
            var model = MobileCaptchaModel()
            model.mobile = mobile
            model.code = captcha
            AccountHelper.verifyNewMobile(model, {
                Account.user?.mobile = mobile
                view?.onMobileUpdated() },{view?.showError(it)})
        }
    }

    /**
     * Nothing local changes on success. Only onCurrentMobileVerified fires.
     */
    override fun verifyCurrentMobile(mobile: String, captcha: String) {
        if (validMobile(mobile) != null) {
            var model = MobileCaptchaModel()
            model.mobile = mobile
            model.code = captcha
            AccountHelper.verifyOldMobile(model, {view?.onCurrentMobileVerified()},{view?.showError(it)})
        }
    }

    override fun bindWx(wxModel: WxBindModel) {
        AccountHelper.bindWx(wxModel, {view?.onBindWxSuccess()},{view?.showError(it)})
    }

    override fun unbindWx(id: String) {
        AccountHelper.unbindWx(id, {view?.onUnbindWxSuccess()},{view?.showError(it)})
    }

    override fun bindWb(wbModel: WbBindModel) {
        AccountHelper.bindWb(wbModel, {view?.onBindWbSuccess()},{view?.showError(it)})
    }

    /**
     * Chains two requests: whatever getWbInfo yields for token and uid goes straight into bindWb.
     * A failure in either step ends in view.showError.
     */
    override fun getWbUserInfo(token: String, uid: String) {
        AccountHelper.getWbInfo(token,uid,{bindWb(it)},{view?.showError(it)})
    }

    override fun unbindWb(id: String) {
        AccountHelper.unbindWb(id, {view?.onUnbindWbSuccess()},{view?.showError(it)})
    }

    override fun requestBindMobileCaptcha(mobile: String):Boolean {
        if (validMobile(mobile) != null) {
            AccountHelper.requestBindMobileCaptcha(mobile, {view?.onGotBindMobileCaptcha()},{view?.showError(it)})
            return true
        }
        return false
    }

    /**
     * Unlike updateMobile, both the number and the captcha are validated. The early returns stop
     * at the first failure, so only one error is shown.
     */
    override fun bindMobile(mobile: String, captcha: String) {
        if (validMobile(mobile) == null) {
            return
        }
        if (validCaptcha(captcha) == null) {
            return
        }
        var model = MobileCaptchaModel()
        model.code = captcha
        model.mobile = mobile
        AccountHelper.bindMobile(model, {view?.onBindMobileSuccess()},{view?.showError(it)})
    }

    /**
     * Follows the same boolean contract as the other captcha requests.
     */
    override fun requestSetPasswordCaptcha(mobile: String):Boolean {
        if (validMobile(mobile) != null) {
            AccountHelper.requestSetPasswordCaptcha(mobile, {view?.onGotSetPasswordCaptcha()},{view?.showError(it)})
            return true
        }
        return false
    }

    /**
     * The password itself is not checked here. Only a blank captcha stops the request.
     */
    override fun changePassword(password: String, captcha: String) {
        if (validCaptcha(captcha) == null) {
            return
        }
        var model = ResetPasswordModel()
        model.password = password
        model.code = captcha
        AccountHelper.setPassword(model, {view?.onSetPasswordSuccess()}, {
            // an empty error message is treated as success
            if (it.isEmpty()) {
                view?.onSetPasswordSuccess()
            } else {
                view?.showError(it)
            }
        })
    }

    /**
     * The network error gets a fixed toast instead of the view's error display. Any other message
     * goes to view.showError.
     */
    override fun requestProvinces() {
        AddressHelper.requestChinaProvincesForUserInfo({view?.onGotProvinces(it)},{
            // the network error arrives as the string resource id
            if (it == R.string.prompt_request_err.toString()) {
                Application.showToast("网络不给力")
            } else {
                view?.showError(it)
            }
         })
    }

    /**
     * The returned user is ignored. The view receives the bitmap that was passed in, and any
     * failure shows a fixed message rather than the error text.
     */
    override fun changePortrait(bitmap: Bitmap) {
        AccountHelper.updateUserAvatar(bitmap,{user-> updateUserInfo();view?.onPortraitChanged(bitmap)},{view?.showError("上传失败")})
    }

    /**
     * This is the common one-field pattern: the success path refetches through updateUserInfo,
     * then reports the value that was sent, not a value read back.
     */
    override fun changeNickname(nickname: String) {
        val map = HashMap<String,String>()
        map["nick_name"] = nickname
        AccountHelper.updateUserInfo(map, {updateUserInfo();view?.onNicknameChanged(nickname)},{view?.showError(it)})
    }

    override fun changeName(name: String) {
        val map = HashMap<String,String>()
        map["name"] = name
        AccountHelper.updateUserInfo(map, {updateUserInfo();view?.onNameChanged(name)},{view?.showError(it)})
    }

    override fun changeSummary(summary: String) {
        val map = HashMap<String,String>()
        map["summary"] = summary
        AccountHelper.updateUserInfo(map, {updateUserInfo();view?.onSummaryChanged(summary)},{view?.showError(it)})
    }

    /**
     * The code is sent as its decimal string, so GENDER_MAN goes out as its number in text form.
     * Only after success is it mapped to a display label. For a code outside the three constants
     * there is no label, so neither the refetch nor onGenderChanged runs, even though the update
     * already succeeded.
     */
    override fun changeGender(gender: Int) {
        val map = HashMap<String,String>()
        map["gender"] = gender.toString()
        AccountHelper.updateUserInfo(map, {
            val genderName = when{
                gender == User.GENDER_MAN -> "男"
                gender == User.GENDER_WOMAN -> "女"
                gender == User.GENDER_SECRET -> "保密"
                else -> null
            }
            if (genderName != null) {
                // This performs the same work as updateUserInfo, written inline.
                AccountHelper.getUser({user: User -> Account.user = user;view?.onUser(user)}, {})
                view?.onGenderChanged(genderName)
            }
        },{view?.showError(it)})
    }

    override fun changeSlogan(slogan: String) {
        val map = HashMap<String,String>()
        map["sign"] = slogan
        AccountHelper.updateUserInfo(map, {updateUserInfo();view?.onSloganChanged(slogan)},{view?.showError(it)})
    }

    /**
     * The empty error lambda swallows failures. A failed refetch leaves Account.user unchanged and
     * the view uninformed.
     */
    private fun updateUserInfo() {
        AccountHelper.getUser({user: User -> Account.user = user;view?.onUser(user)}, {})
    }

    override fun changeBirthday(birthday: Date) {
        val map = HashMap<String,String>()
        // toTimeStr alone determines the string format of the date sent.
        map["birthday"] = birthday.toTimeStr()
        AccountHelper.updateUserInfo(map, {updateUserInfo();view?.onBirthdayChanged(birthday)},{view?.showError(it)})
    }

    /**
     * No city-specific callback fires. The view learns of the change only through onUser from the
     * refetch.
     */
    override fun changeCity(provinceCode: String, cityCode: String) {
        val map = HashMap<String,String>()
        map["province_id"] = provinceCode
        map["city_id"] = cityCode
        AccountHelper.updateUserInfo(map, {updateUserInfo()},{view?.showError(it)})
    }

    override fun changeAddress(address: String) {
        val map = HashMap<String,String>()
        map["address"] = address
        AccountHelper.updateUserInfo(map, {updateUserInfo();view?.onAddressChanged(address)},{view?.showError(it)})
    }

    /**
     * The company, job and email edits skip updateUserInfo, so Account.user keeps the old value
     * until something else reloads it.
     */
    override fun changeCompany(company: String) {
        val map = HashMap<String,String>()
        map["company_name"] = company
        AccountHelper.updateUserInfo(map, {view?.onCompanyChanged(company)},{view?.showError(it)})

    }

    override fun changeJob(job: String) {
        val map = HashMap<String,String>()
        map["job"] = job
        AccountHelper.updateUserInfo(map, {view?.onJobChanged(job)},{view?.showError(it)})
    }

    /**
     * A blank or malformed email is rejected before any request, and its error is shown by
     * validEmail.
     */
    override fun changeEmail(email: String) {
        if (validEmail(email) == null) {
            return
        }
        val map = HashMap<String,String>()
        map["email"] = email
        AccountHelper.updateUserInfo(map, {view?.onEmailChanged(email)},{view?.showError(it)})
    }

    /**
     * Unlike updateUserInfo, this shows the fetched user but does not store it in Account.user.
     */
    override fun requestUser() {
        AccountHelper.getUser({user: User -> view?.onUser(user)}, {
            // the network error arrives as the string resource id
            if (it == R.string.prompt_request_err.toString()) {
                Application.showToast("网络不给力")
            } else {
                view?.showError(it)
            }
        })
    }

    /**
     * Hands this presenter to the view so the view can call back into it.
     */
    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    /**
     * Null means invalid and true means valid; false is never returned, so callers compare with
     * null. Blankness is checked before format, so an empty input gets the missing-value message
     * rather than the format one.
     */
    private fun validMobile(mobile:String):Boolean? {
        if (mobile.isBlank()) {
            view?.showError(R.string.prompt_error_mobile_is_null)
            return null
        } else if (!mobile.isValidMobile()) {
            view?.showError(R.string.prompt_error_mobile_format_Error)
            return null
        }
        return true
    }

    /**
     * Has the same null/true shape as validMobile, with the email-specific messages.
     */
    private fun validEmail(email:String):Boolean? {
        if (email.isBlank()) {
            view?.showError(R.string.prompt_error_email_is_null)
            return null
        } else if (!email.isValidEmail()) {
            view?.showError(R.string.prompt_error_email_format_error)
            return null
        }
        return true
    }

    /**
     * Only blankness is checked, so any non-blank captcha passes.
     */
    private fun validCaptcha(captcha:String):Boolean? {
        if (captcha.isBlank()) {
            view?.showError(R.string.prompt_error_captcha_is_null)
            return null
        }
        return true
    }

}
