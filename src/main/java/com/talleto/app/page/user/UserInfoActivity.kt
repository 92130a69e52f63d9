/*
 * Displays the signed-in user's profile and lets each row be edited through a dialog, a picker or
 * a separate edit screen. Every choice goes to the presenter, which answers through onUser and
 * onGotProvinces to refresh the views. Provinces are requested once in initData, but the user is
 * re-requested on every onResume, so edits saved in UpdateUserActivity appear on return. Taking a
 * photo needs the camera permission, handled through EasyPermissions, and image results come back
 * through onActivityResult into the camera helper.
 */
package com.talleto.app.page.user

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.talleto.app.R
import com.talleto.app.common.app.Application
import com.talleto.app.common.app.BasePresenterToolbarActivity
import com.talleto.app.common.ext.loadPortraitImg
import com.talleto.app.common.ext.toDate
import com.talleto.app.dialog.BirthdayPickerDialog
import com.talleto.app.dialog.CityPickerDialog
import com.talleto.app.dialog.UserInfoActionDialog
import com.talleto.app.factory.ext.getGenderName
import com.talleto.app.factory.model.api.AreaProvinceRsp
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.user.UserInfoContract
import com.talleto.app.factory.presenter.user.UserInfoPresenter
import com.talleto.app.helper.CameraHelper
import com.talleto.app.page.account.LoginDefaultActivity
import kotlinx.android.synthetic.main.activity_user_info.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import pub.devrel.easypermissions.EasyPermissions
import java.text.SimpleDateFormat
import java.util.Date

class UserInfoActivity : BasePresenterToolbarActivity<UserInfoContract.IPresenter>(), UserInfoContract.IView, EasyPermissions.PermissionCallbacks {

    companion object {
        /**
         * Visitors are sent to the login screen instead, so this screen never opens for them.
         */
        fun show(context: Context) {
            if (Account.isVisitor) {
                LoginDefaultActivity.show(context)
                return
            }
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }

        /**
         * Request code matched in the permission callbacks, so a grant retries callCamera and a
         * denial shows a toast.
         */
        val PERMISSION_CODE_CAMERA = 0x01
    }

    /**
     * Created on first use and kept, so the same helper that started a capture also receives its
     * result in onActivityResult.
     */
    private val mCameraHelper: CameraHelper by lazy { CameraHelper(this) }

    /**
     * Created on the first tap and then reused; each item runs its lambda when chosen.
     */
    private val mChangeAvatarDialog: UserInfoActionDialog by lazy {
        UserInfoActionDialog(this)
                .addItemAndListener(UserInfoActionDialog.ItemAndListener("拍照", { callCamera() }),
                        UserInfoActionDialog.ItemAndListener("从相册选取", { callAlbum() }))
    }

    /**
     * Each option sends one of the User gender constants to the presenter.
     */
    private val mChangeGenderDialog: UserInfoActionDialog by lazy {
        UserInfoActionDialog(this)
                .addItemAndListener(UserInfoActionDialog.ItemAndListener("男", { mPresenter?.changeGender(User.GENDER_MAN) }),
                        UserInfoActionDialog.ItemAndListener("女", { mPresenter?.changeGender(User.GENDER_WOMAN) }),
                        UserInfoActionDialog.ItemAndListener("保密", { mPresenter?.changeGender(User.GENDER_SECRET) }))
    }

    private val mBirthdayPicker: BirthdayPickerDialog by lazy {
        BirthdayPickerDialog(this) { date -> mPresenter?.changeBirthday(date) }
    }

    private val mCityPicker: CityPickerDialog by lazy {
        // Only the province and city codes reach the presenter, not the picked objects.
        CityPickerDialog(this) { province, city -> mPresenter?.changeCity(province.code, city.code) }
    }


    /**
     * Answer to requestProvinces from initData; it fills the list the city picker offers.
     */
    override fun onGotProvinces(area: List<AreaProvinceRsp>) {
        mCityPicker.configAreas(area)
    }


    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onUser(user: User) {
        loadPortraitImg(R.id.mPortraitImg, user.avatar)
        mNicknameTv.text = user.nickName
        mGenderTv.text = user.getGenderName()
        // Birthday holds seconds since the epoch, so it is scaled to milliseconds; for example
        // "86400" becomes 86400000 ms, shown as 1970-01-02 in a UTC time zone. A null or empty
        // value leaves the text as it was.
        user.birthday?.run {
            if (isEmpty()) {
                return@run
            }
            val pattern = SimpleDateFormat("yyyy-MM-dd")
            mBirthdayTv.text = pattern.format(Date(this.toLong() * 1000))
        }

        // Shows the raw province and city ids, separated by a space.
        mCityTv.text = "${user.provinceId} ${user.cityId}"
        mAddressTv.text = user.address

        // The slogan comes from the cached Account.user, not the user passed in; a null or
        // whitespace-only value shows the edit hint instead.
        val slogan = Account.user?.sign?.trim()
        if (slogan.isNullOrEmpty()) {
            mSloganTv.text = getString(R.string.label_edit_introduce)   // 设置提醒内容
        } else {
            mSloganTv.text = slogan
        }

    }

    override val activityName: String
        get() = "用户详情页面"

    override val contentLayoutId: Int
        get() = R.layout.activity_user_info

    override fun initPresenter(): UserInfoContract.IPresenter = UserInfoPresenter(this)

    /**
     * Runs the base handling first, then confirms with a toast.
     */
    override fun onPortraitChanged(bitmap: Bitmap) {

        super.onPortraitChanged(bitmap)

        Application.showToast("修改头像成功")
    }

    override fun initWidget() {
        super.initWidget()
        mBackBtn.onClick {
            finish()
        }
        tv_title.text = "个人信息"

        mPortraitVg.onClick {
            mChangeAvatarDialog.show()
        }

        mNicknameVg.onClick {
            gotoUpdateUserActivity(UpdateUserActivity.Type.NICKNAME)
        }

        mGenderVg.onClick {
            mChangeGenderDialog.show()
        }

        mSloganVg.onClick {
            gotoUpdateUserActivity(UpdateUserActivity.Type.SLOGAN)
        }

        mBirthdayVg.onClick {
            // The shown birthday text is parsed back into a date so the picker opens on the
            // current value.
            mBirthdayPicker.configDate(mBirthdayTv.text.toString().toDate()).show()
        }

        mCityVg.onClick {
            // Preselects the stored province and city, either of which may be null.
            mCityPicker.currentArea(Account.user?.provinceId, Account.user?.cityId).show()
        }

        mAddressVg.onClick {
            gotoUpdateUserActivity(UpdateUserActivity.Type.ADDRESS)
        }
    }

    override fun initData() {
        super.initData()
        mPresenter?.requestProvinces()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so values edited elsewhere are reloaded.
        mPresenter?.requestUser()
    }

    private fun gotoUpdateUserActivity(type: UpdateUserActivity.Type) {
        UpdateUserActivity.show(this, type)
    }

    private fun callCamera() {
        // Without the permission it asks for it; onPermissionsGranted then calls this method
        // again, which now takes the photo.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            mCameraHelper.takePortraitPhoto { mPresenter?.changePortrait(it) }
        } else {
            EasyPermissions.requestPermissions(this, "调用相机需要权限", PERMISSION_CODE_CAMERA, Manifest.permission.CAMERA)
        }
    }

    private fun callAlbum() {
        mCameraHelper.pickPortraitPicture { mPresenter?.changePortrait(it) }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == PERMISSION_CODE_CAMERA) {
            callCamera()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == PERMISSION_CODE_CAMERA) {
            Application.showToast("没有相机权限")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which in turn calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards camera and gallery results so the helper can pass the image to the
        // changePortrait callback.
        mCameraHelper.onActivityResult(requestCode, resultCode, data)
    }

}
