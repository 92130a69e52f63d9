/*
 * Hosts one of several account-editing fragments, chosen by the Type enum. Callers start it
 * through show(), which puts the enum constant's name into the intent. initWidget reads that name
 * back, swaps the matching fragment into mContainer and writes the constant's title into tv_title.
 */
package com.talleto.app.page.user

import android.content.Context
import android.content.Intent
import com.talleto.app.R
import com.talleto.app.common.app.BaseToolbarActivity
import kotlinx.android.synthetic.main.activity_update_user.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class UpdateAccountActivity :
    BaseToolbarActivity() {
    enum class Type(val title: String, val fragmentClass: Class<out BaseUserInfoFragment>) {

        SET_PASSWORD(
            "设置密码", SetPasswordFragment::class.java
        ),

        BIND_MOBILE(
            "绑定手机号",
            BindNewMobileFragment::class.java
        ),

        BIND_NEW_MOBILE(
            "绑定新手机",
            BindMobileFragment::class.java
        );
    }

    lateinit var type: Type

    override val activityName: String
        get() = "修改用户密码页面"

    override fun initWidget() {
        super.initWidget()

        mBackBtn.onClick {
            finish()
        }

        // 初始化 fragment
        type = Type.valueOf(intent.getStringExtra(TYPE))
        val transaction = supportFragmentManager.beginTransaction()

        // The fragment is built reflectively, so each fragmentClass needs a public no-argument
        // constructor; its class name serves as the fragment tag.
        transaction.replace(
            R.id.mContainer,
            type.fragmentClass.newInstance(),
            type.fragmentClass.name
        ).commit()

        tv_title.text = type.title
    }

    override val contentLayoutId: Int
        get() = R.layout.activity_update_user

    companion object {
        private const val TYPE = "TYPE"

        /**
         * Passes the constant's name because initWidget rebuilds the constant with Type.valueOf,
         * which throws if the extra is missing or unknown.
         */
        fun show(context: Context, type: Type) {
            context.startActivity(
                Intent(context, UpdateAccountActivity::class.java)
                    .putExtra(TYPE, type.name)
            )
        }
    }
}
