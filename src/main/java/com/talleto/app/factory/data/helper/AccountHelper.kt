/*
 * Routes account actions (login, visitor registration, captcha requests, password changes, mobile
 * and social binding, avatar upload) to remote calls and hands each result to caller callbacks.
 * Most methods turn a model into a request, enqueue it through HelperCallback with either a
 * DataSource.Callback or a success/fail lambda pair, and return the enqueued Call. Every request
 * that yields an AccountRspModel goes through AccountDataSourceCallback, which writes the
 * converted user into Account and calls Account.login before the caller is told, so the shared
 * Account state is current by then. The WeChat, Weibo and avatar flows use RxJava chains instead
 * of returning a Call.
 */
package com.talleto.app.factory.data.helper

import android.annotation.SuppressLint
import android.graphics.Bitmap
import com.talleto.app.common.app.Application
import com.talleto.app.common.ext.byteArray
import com.talleto.app.factory.data.DataSource
import com.talleto.app.factory.model.api.RspModel
import com.talleto.app.factory.model.api.UserEdit
import com.talleto.app.factory.model.api.UserVocation
import com.talleto.app.factory.model.api.account.AccountRspModel
import com.talleto.app.factory.model.api.account.LoginModel
import com.talleto.app.factory.model.api.account.MobileCaptchaModel
import com.talleto.app.factory.model.api.account.WbBindModel
import com.talleto.app.factory.model.api.account.WbModel
import com.talleto.app.factory.model.api.account.WxBindModel
import com.talleto.app.factory.model.api.account.WxModel
import com.talleto.app.factory.model.api.user.ResetPasswordModel
import com.talleto.app.factory.model.api.user.UpdatePasswordModel
import com.talleto.app.factory.model.api.user.UserInfoBindModel
import com.talleto.app.factory.model.api.user.UserPortalModel
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.net.Network
import com.talleto.app.factory.net.WbNetwork
import com.talleto.app.factory.net.WxNetwork
import com.talleto.app.factory.persistence.Account
import com.talleto.app.utils.DeviceUtils
import com.talleto.app.utils.AppUtil
import com.talleto.app.utils.MapUtil
import com.qiniu.android.common.FixedZone
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Call
import java.util.Random

object AccountHelper {

    /**
     * On success, AccountDataSourceCallback stores the user and token in Account before callback
     * gets the User. The returned Call is already enqueued, so the caller may cancel it but must
     * not enqueue or execute it again, which Retrofit rejects.
     */
    fun loginWithMobile(loginModel: LoginModel, callback: DataSource.Callback<User>): Call<RspModel<AccountRspModel>>{
        val call = Network.remote().userLogin(MapUtil.toStringMap(loginModel))

        call.enqueue(HelperCallback(AccountDataSourceCallback(callback)))

        return call
    }

    /**
     * The response data is typed as a list of Void, so success can only learn that the request
     * succeeded.
     */
    fun bindUserCid(cid: String, success: ((List<Void>) -> Unit)?, fail: ((String) -> Unit)?){
        Network.remote().bindUserCid(cid).enqueue(HelperCallback(success, fail))
    }

    fun requestOneTimePassword(mobile: String, callback: DataSource.Callback<String>): Call<RspModel<String>>{
        val call = Network.remote().oneTimePassword(mobile)
        call.enqueue(HelperCallback(callback))
        return call
    }

    /**
     * Does not just clear state: it registers a fresh visitor, and that result passes through
     * AccountDataSourceCallback, which overwrites Account.user and calls Account.login. The empty
     * lambdas mean nothing in this method reacts to success or failure.
     */
    fun logout(){
        val deviceId = DeviceUtils.getUniqueId(Application.instance)
        val version = AppUtil.versionName(Application.instance)
        AccountHelper.visitorRegister(deviceId, version, Account.cId, {}, {})

    }

    fun updatePassword(updatePasswordModel: UpdatePasswordModel, callback: DataSource.Callback<Void>): Call<RspModel<Void>> {

        val call = Network.remote().usersUpdatePassword(MapUtil.toStringMap(updatePasswordModel))

        call.enqueue(HelperCallback(callback))

        return call
    }

    /**
     * success receives the response String here, while requestNewMobileCaptcha's success takes no
     * argument, though both calls return RspModel<String>.
     */
    fun requestOldMobileCaptcha(oldMobile: String, success: ((String) -> Unit)?, fail: ((String) -> Unit)?): Call<RspModel<String>> {

        val call = Network.remote().usersSendCurrent(oldMobile)

        call.enqueue(HelperCallback(success, fail))
        return call
    }

    fun requestNewMobileCaptcha(newMobile: String, success: (() -> Unit)?, fail: ((String) -> Unit)?): Call<RspModel<String>> {

        val call = Network.remote().usersSendNew(newMobile)

        call.enqueue(HelperCallback(success, fail))
        return call
    }

    /**
     * No state is kept between the mobile-change calls, so the order of captcha requests and
     * verifications is left to the caller.
     */
    fun verifyOldMobile(oldMobileCaptchaModel: MobileCaptchaModel, success: (() -> Unit)?, fail: ((String) -> Unit)?): Call<RspModel<Void>> {

        val call = Network.remote().usersVerifyCurrent(MapUtil.toStringMap(oldMobileCaptchaModel))

        call.enqueue(HelperCallback(success, fail))
        return call
    }

    /**
     * usersUpdateMobile is what performs the change; the response data is unused because success
     * takes no argument.
     */
    fun verifyNewMobile(newMobileCaptchaModel: MobileCaptchaModel, success: (() -> Unit)?, fail: ((String) -> Unit)?): Call<RspModel<List<Void>>> {

        val call = Network.remote().usersUpdateMobile(MapUtil.toStringMap(newMobileCaptchaModel))

        call.enqueue(HelperCallback(success, fail))
        return call
    }


    /*
    重置密码
     */

    fun requestForgotMobileCaptcha(mobile: String, callback: DataSource.Callback<String>): Call<RspModel<String>> {

        val call = Network.remote().forgotSend(mobile)

        call.enqueue(HelperCallback(callback))
        return call
    }

    /**
     * Same request as the overload below; only the way the result is delivered differs.
     */
    fun resetPassword(resetPasswordModel: ResetPasswordModel, callback: DataSource.Callback<Void>): Call<RspModel<Void>> {

        val call = Network.remote().forgotReset(MapUtil.toStringMap(resetPasswordModel))

        call.enqueue(HelperCallback(callback))
        return call
    }


    fun resetPassword(resetPasswordModel: ResetPasswordModel, success: (() -> Unit)?, fail: ((String) -> Unit)?): Call<RspModel<Void>> {

        val call = Network.remote().forgotReset(MapUtil.toStringMap(resetPasswordModel))

        call.enqueue(HelperCallback(success, fail))
        return call
    }

    /**
     * Same request as the lambda overload below, which passes the captcha String to success.
     */
    fun requestBindMobileCaptcha(mobile: String, callback: DataSource.Callback<String>): Call<RspModel<String>> {

        val call = Network.remote().usersSend(mobile)
        call.enqueue(HelperCallback(callback))
        return call
    }

    fun requestBindMobileCaptcha(mobile: String, success: ((String) -> Unit)?, fail: ((String) -> Unit)?): Call<RspModel<String>> {

        val call = Network.remote().usersSend(mobile)
        call.enqueue(HelperCallback(success, fail))
        return call
    }

    /**
     * Sends the captcha for setPassword, which posts a ResetPasswordModel.
     */
    fun requestSetPasswordCaptcha(mobile: String, success: ((String) -> Unit)?, fail: ((String) -> Unit)?): Call<RspModel<String>> {

        val call = Network.remote().usersSendForPassword(mobile)
        call.enqueue(HelperCallback(success, fail))
        return call
    }

    fun bindUserInfo(userInfoBindModel: UserInfoBindModel, callback: DataSource.Callback<Void>): Call<RspModel<Void>> {

        val call = Network.remote().usersUpdateBind(MapUtil.toStringMap(userInfoBindModel))
        call.enqueue(HelperCallback(callback))
        return call
    }

    /**
     * Uses the same AccountDataSourceCallback path as mobile login, so a Weibo login also replaces
     * Account.user.
     */
    fun loginWithWeibo(wbLoginModel: WbModel, callback: DataSource.Callback<User>): Call<RspModel<AccountRspModel>>{
        val call = Network.remote().wbLogin(MapUtil.toStringMap(wbLoginModel))
        call.enqueue(HelperCallback(AccountDataSourceCallback(callback)))
        return call
    }

    fun loginWithWechat(wxLoginModel: WxModel, callback: DataSource.Callback<User>): Call<RspModel<AccountRspModel>>{
        val call = Network.remote().wxLogin(MapUtil.toStringMap(wxLoginModel))
        call.enqueue(HelperCallback(AccountDataSourceCallback(callback)))
        return call
    }

    /**
     * Always asks the server and ignores a cached Account.user, unlike getFirstUser.
     */
    fun getUser(success: ((User) -> Unit)? = null, fail: ((String) -> Unit)? =null){
        getUserFromServer(success, fail)
    }

    /**
     * Picks one of three paths. A cached Account.user is returned at once with no request. With no
     * user but a token such as "abc", the user is fetched from the server. With no user and a null
     * or empty token, a visitor account is registered.
     */
    fun getFirstUser(deviceId: String, version: String, success: ((User) -> Unit)? = null, fail: ((String) -> Unit)? =null){

        val user = Account.user

        if(user == null) {
            if (Account.token?.isNotEmpty() == true) {
                getUserFromServer(success, fail)
            } else {
                visitorRegister(deviceId, version, Account.cId, success, fail)
            }

        } else {
            success?.invoke(user)
        }
    }

    /**
     * The fetched user is stored in Account through AccountDataSourceCallback before success runs,
     * so the bind methods use this call to refresh the local account.
     */
    fun getUserFromServer(success: ((User) -> Unit)?, fail: ((String) -> Unit)?){
        Network.remote().getUserInfo().enqueue(HelperCallback(AccountDataSourceCallback(success, fail)))
    }

    @SuppressLint("CheckResult")
    private fun visitorRegister(deviceId: String, version: String, cid: String?, success: ((User) -> Unit)?, fail: ((String) -> Unit)?){

        Network.remote().visitorLogin(
            MapUtil.toStringMap(
                LoginModel().apply {
                    device_id = deviceId
                    this.version = version
                    this.cid = cid
                }
            )
        ).enqueue(HelperCallback(AccountDataSourceCallback(success, fail)))

    }

    /**
     * Both userId and token must be non-blank; for example, an empty userId or a token of " "
     * sends no request, and neither success nor fail is called.
     */
    fun getUserPortal(success: ((UserPortalModel) -> Unit)?, fail: ((String) -> Unit)?){
        if(Account.userId?.isNotBlank() == true && Account.token?.isNotBlank() == true)
            Network.remote().usersUserPortal().enqueue(HelperCallback(success, fail))
    }

    /**
     * The map is sent unchanged, so its keys must already match the server's field names.
     */
    fun updateUserInfo(model: MutableMap<String, String>, success: (() -> Unit)?, fail: ((String) -> Unit)?){
        Network.remote().usersUpdateUserInfo(model).enqueue(HelperCallback(success, fail))
    }

    /**
     * Shares its endpoint with getUserJob; only the "1" versus "2" argument selects which list
     * comes back.
     */
    fun getUserVocation(success: ((MutableList<UserVocation>) -> Unit)?, fail: ((String) -> Unit)?){
        Network.remote().userVocationList("1").enqueue(HelperCallback(success, fail))
    }

    fun getUserJob(success: ((MutableList<UserVocation>) -> Unit)?, fail: ((String) -> Unit)?){
        Network.remote().userVocationList("2").enqueue(HelperCallback(success, fail))
    }

    @SuppressLint("CheckResult")
    fun updateUserAvatar(bitmap: Bitmap, success: ((List<UserEdit>) -> Unit)?, fail: ((String) -> Unit)?){

        // A local function lets the nullable success be passed below as the non-null reference
        // ::successCallback.
        fun successCallback(list: List<UserEdit>){
            success?.invoke(list)
        }

        // First the upload token is fetched on the io scheduler and its data is used as the upload
        // token. Then the bitmap bytes are uploaded under a fresh name. Only on an OK upload is
        // the returned key sent as the new avatar. A failed token request calls fail; a failed
        // upload calls neither success nor fail.
        Network.remote().requestQiNiuToken().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // QINIU_UP_HOST, when set, replaces the SDK's default upload host.
            val upHost = System.getProperty("QINIU_UP_HOST")
            (if (upHost != null) UploadManager(Configuration.Builder().zone(FixedZone(arrayOf(upHost))).build()) else UploadManager()).put(
                bitmap.byteArray,
                getPictureName(),
                it.data,
                UpCompletionHandler { key: String, info: ResponseInfo, response: JSONObject? ->
                    if(info.isOK){
                        // The key the upload SDK hands to the completion handler is what gets
                        // stored as the avatar; the response JSON is not read.
                        Network.remote().usersUpdateAvatar(key).enqueue(HelperCallback(::successCallback, fail))
                    }
                }, null
            )
        }
        ){
            // A throwable with no message reaches fail as an empty string.
            fail?.invoke(it.message.orEmpty())
        }
    }

    fun setPassword(passwordModel: ResetPasswordModel, success: (() -> Unit)?, fail: ((String) -> Unit)?){

        val map = MapUtil.toStringMap(passwordModel)
        Network.remote().setPassword(map).enqueue(HelperCallback(success, fail))
    }

    /**
     * After the bind succeeds, the user is fetched again so Account.user reflects the new binding;
     * caller success runs only after that refresh, so fail may mean the bind went through but the
     * refresh did not.
     */
    fun bindWx(wxBindModel: WxBindModel, success: (() -> Unit)?, fail: ((String) -> Unit)?): Call<RspModel<List<Void>>> {

        val call = Network.remote().usersUpdateBindWx(MapUtil.toStringMap(wxBindModel))

        // The nested functions adapt the refresh's (User) and (String) callbacks to the caller's
        // no-argument success and its fail.
        fun successCallback(){
            fun success(user: User){
                success?.invoke()
            }
            fun fail(msg: String){
                fail?.invoke(msg)
            }
            getUserFromServer(::success, ::fail)
        }

        call.enqueue(HelperCallback(::successCallback, fail))
        return call
    }


    /**
     * Two chained requests: the code is exchanged for an access token and openid, then those fetch
     * the WeChat profile. success gets a WxBindModel holding all four values, ready for bindWx.
     */
    @SuppressLint("CheckResult")
    fun getWxInfo(code: String, key: String, secret: String, success: ((WxBindModel) -> Unit)?, fail: ((String) -> Unit)?){

        WxNetwork.remote().run {

            getWxTokenAndId(key, secret, code, "authorization_code")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { wxUserToken ->

                        val bindModel = WxBindModel(wxUserToken.access_token!!, wxUserToken.openid!!)

                        // Reuses the token and openid from the first step; bindModel, created
                        // above, is completed only when this second request returns.
                        getWxUserInfo(wxUserToken.access_token!!, wxUserToken.openid!!)
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                {wxUserInfo ->

                                    bindModel.apply{
                                        // Nickname and avatar are filled in after construction
                                        // because they come from the second request.
                                        nickname =  wxUserInfo.nickname!!
                                        avatar = wxUserInfo.headimgurl!!
                                    }

                                    success?.invoke(bindModel)
                                },
                                {
                                    // toString() includes the throwable's class name as well as
                                    // its message, unlike the first step's handler.
                                    fail?.invoke(it.toString())
                                }
                            )

                    },
                    {
                        // message.toString() gives the text "null" when the throwable has no
                        // message.
                        fail?.invoke(it.message.toString())
                    }
                )
        }
    }

    @SuppressLint("CheckResult")
    fun getWbInfo(token: String, uid: String, success: ((WbBindModel) -> Unit)?, fail: ((String) -> Unit)?){
        // The uid passed in, not one from the response, goes into the WbBindModel with the fetched
        // name and image URL, ready for bindWb.
        WbNetwork.remote().getWbUserInfo(token, uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { userInfo ->

                    success?.invoke(WbBindModel(uid, userInfo.name!!, userInfo.profile_image_url!!))
                },
                {
                    fail?.invoke(it.message.toString())
                }
            )

    }

    /**
     * Follows the same refresh-after-bind pattern as bindWx.
     */
    fun bindWb(wbModel: WbBindModel, success: (() -> Unit)?, fail: ((String) -> Unit)?): Call<RspModel<List<Void>>> {

        val call = Network.remote().usersUpdateBindWb(MapUtil.toStringMap(wbModel))

        fun successCallback(){
            fun success(user: User){
                success?.invoke()
            }
            fun fail(msg: String){
                fail?.invoke(msg)
            }
            getUserFromServer(::success, ::fail)
        }

        call.enqueue(HelperCallback(::successCallback, fail))
        return call
    }

    /**
     * Only the local field is cleared, without refetching the user; if Account.user is null,
     * nothing local changes but success still runs.
     */
    fun unbindWx(id: String, success: (() -> Unit)?, fail: ((String) -> Unit)?) {

        Network.remote().usersUpdateWxUnbind(id).enqueue(HelperCallback({ ->
            Account.user?.wechat = ""
            success?.invoke()
        }, fail))
    }

    /**
     * Mirrors unbindWx for the weibo field.
     */
    fun unbindWb(id: String, success: (() -> Unit)?, fail: ((String) -> Unit)?){
        Network.remote().usersUpdateWbUnbind(id).enqueue(HelperCallback({ ->
            Account.user?.weibo = ""
            success?.invoke()
        }, fail))
    }

    /**
     * Follows the same refresh-after-bind pattern as bindWx, so Account.user gains the new mobile
     * before success runs.
     */
    fun bindMobile(mobileCaptchaModel: MobileCaptchaModel, success: (() -> Unit)?, fail: ((String) -> Unit)?): Call<RspModel<List<Void>>>{

        val call = Network.remote().usersUpdateBindMobile(MapUtil.toStringMap(mobileCaptchaModel))

        fun successCallback(){
            fun success(user: User){
                success?.invoke()
            }
            fun fail(msg: String){
                fail?.invoke(msg)
            }
            getUserFromServer(::success, ::fail)
        }

        call.enqueue(HelperCallback(::successCallback, fail))
        return call
    }

    /*
    调用唯一的数据内容回调，处理中间解析过程
     */
    private class AccountDataSourceCallback: DataSource.Callback<AccountRspModel> {
        /**
         * May be null; the user and token are still stored in Account, only the notification is
         * skipped.
         */
        private val callback: DataSource.Callback<User>?

        constructor(callback: DataSource.Callback<User>?){
            this.callback = callback
        }

        /**
         * Adapts a success/fail lambda pair to DataSource.Callback so both styles of caller share
         * the storing logic.
         */
        constructor(success: ((User) -> Unit)?, fail:((String) -> Unit)?){
            this.callback = object : DataSource.Callback<User>{
                override fun onDataLoaded(t: User) {
                    success?.invoke(t)
                }
                override fun onDataNotAvailable(errMsg: String) {
                    fail?.invoke(errMsg)
                }
            }
        }

        override fun onDataNotAvailable(errMsg: String) {
            callback?.onDataNotAvailable(errMsg)
        }

        /**
         * Account.user is set and Account.login called before the callback, so code run from
         * onDataLoaded already sees the new account.
         */
        override fun onDataLoaded(t: AccountRspModel) {
            val user = t.toUser()

            Account.user = user
            Account.login(t)

            callback?.onDataLoaded(user)
        }
    }

    /**
     * Joins the current millis with a random value in 0 until Int.MAX_VALUE; millis 1000 and
     * random 42 give "1000_42", so two uploads in the same millisecond differ unless the random
     * values match.
     */
    internal fun getPictureName(): String {
        return String.format("%s_%s", System.currentTimeMillis(), Random().nextInt(Int.MAX_VALUE))
    }

}
