/*
 * Keeps the signed-in account in one process-wide object. The token and user id are saved to a
 * private SharedPreferences file named after this class, while the user object and cId live only
 * in memory. load reads the two saved values back, and login takes them from a response and saves
 * them. logout blanks them, saves, and calls AccountHelper.getFirstUser with the device id and
 * version name. The derived flags all read the in-memory user, so they stay false or empty until
 * user is assigned.
 */
package com.talleto.app.factory.persistence

import android.content.Context
import com.talleto.app.common.app.Application
import com.talleto.app.common.ext.ignoreEmpty
import com.talleto.app.common.ext.isValidMobile
import com.talleto.app.factory.Factory
import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.model.api.account.AccountRspModel
import com.talleto.app.factory.model.db.User
import com.talleto.app.utils.DeviceUtils
import com.talleto.app.utils.AppUtil

/**
 * 当前登录账户的信息，token 与 userId 保存在 SharedPreferences 中
 */
object Account {

    private const val KEY_TOKEN = "KEY_TOKEN"
    private const val KEY_USER_ID = "KEY_USER_ID"
    private const val KEY_USER_LOGIN = "KEY_USER_LOGIN"

    /**
     * 现在只记录最简单的Token的信息
     * Token客户端 进行序列化 SharePreference
     * 恢复的时候 需要反序列化恢复
     */
    var token: String? = null
        private set
    var user: User? = null
    var userId: String? = null
        private set
    var cId: String? = null

    /**
     * Each text getter returns an empty string when no user is set or its field is null.
     */
    val wechat: String
        get() = user?.wechat ?: ""

    val weibo: String
        get() = user?.weibo ?: ""
    val mobile: String
        get() = user?.mobile ?: ""
    val isVisitor: Boolean
        get() = user?.is_visitor == 1

    val isBindWx: Boolean
        get() = user?.wechat?.isNotBlank() == true

    val isBindWb: Boolean
        get() = user?.weibo?.isNotBlank() == true

    val isBindMobile: Boolean
        get() = user?.mobile?.let { it.isValidMobile() } == true
    /**
     * 存储数据到xml文件
     *
     * @param context 上下文
     */
    private fun save(context: Context) {
        // 1.获取sp
        val sp = context.getSharedPreferences(Account::class.java.name, Context.MODE_PRIVATE)
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // save does not block the caller.
        sp.edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_USER_ID, userId)
                .apply()
    }

    /**
     * 进行数据加载大内存
     *
     * @param context Context
     */
    fun load(context: Context) {
        // 1.获取sp
        val sp = context.getSharedPreferences(Account::class.java.name, Context.MODE_PRIVATE)
        // Absent keys come back as empty strings, so after load token and userId are non-null even
        // when nothing was saved.
        token = sp.getString(KEY_TOKEN, "")
        userId = sp.getString(KEY_USER_ID, "")
    }

    /**
     * 设置并存储用户信息
     *
     * @param user AccountRspModel
     */
    fun login(user: AccountRspModel) {
        // 存储当前登录的用户id
        userId = user.user_id

        token = user.token.ignoreEmpty(token)

        save(Factory.app())
    }

    /**
     * 内存数据清空并进行保存
     */
    fun logout() {
        // Blanks are stored rather than keys removed, so a later load also returns empty strings.
        userId = ""
        user = null
        token = ""
        save(Factory.app())
        AccountHelper.getFirstUser(DeviceUtils.getUniqueId(Application.instance), AppUtil.versionName(Application.instance))
    }

    /**
     * True only when the in-memory user has is_visitor equal to 1.
     */
    fun isComplete(): Boolean = isVisitor && user != null
}
