/*
 * Gives user-info fragments empty bodies for the UserInfoContract.IView callbacks, so a subclass
 * overrides only the results it handles. The presenter type is fixed to
 * UserInfoContract.IPresenter, while subclasses such as AddressFragment supply initPresenter and
 * the layout. A callback a subclass does not override does nothing.
 */
package com.talleto.app.page.user

import android.graphics.Bitmap

import com.talleto.app.common.app.BasePresenterFragment
import com.talleto.app.factory.model.api.AreaProvinceRsp
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.presenter.user.UserInfoContract

import java.util.Date

abstract class BaseUserInfoFragment  : BasePresenterFragment<UserInfoContract.IPresenter>(), UserInfoContract.IView {
    override fun onUser(user: User) {

    }

    override fun onGotProvinces(area: List<AreaProvinceRsp>) {

    }

    override fun onBirthdayChanged(birthday: Date) {

    }

    override fun onGotSetPasswordCaptcha() {

    }

    override fun onCityChanged(provinceName: String, cityName: String) {

    }

    override fun onJobChanged(job: String) {

    }

    override fun onSetPasswordSuccess() {

    }

    override fun onCompanyChanged(company: String) {

    }

    override fun onEmailChanged(email: String) {

    }

    /**
     * Left empty here; AddressFragment overrides it to finish its activity once the address is
     * saved.
     */
    override fun onAddressChanged(address: String) {
    }

    override fun onNicknameChanged(nickname: String) {

    }

    override fun onSloganChanged(slogan: String) {

    }

    override fun onGenderChanged(genderName: String) {

    }

    override fun onPortraitChanged(bitmap: Bitmap) {

    }

    override fun onBindMobileSuccess() {

    }

    override fun onGotBindMobileCaptcha() {

    }

    override fun onBindWxSuccess() {

    }

    override fun onUnbindWxSuccess() {

    }

    override fun onBindWbSuccess() {

    }

    override fun onUnbindWbSuccess() {

    }
}
