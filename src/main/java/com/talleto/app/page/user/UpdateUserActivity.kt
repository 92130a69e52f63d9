/*
 * Shows one edit screen for a single user profile field, chosen by a Type whose name travels in
 * the launch intent. show() stores the enum name as an extra. initWidget parses that name back,
 * adds the matching fragment under its class-name tag, and sets the toolbar title and save menu.
 * saveInfo later finds the fragment by that same tag and calls its save().
 */
package com.talleto.app.page.user

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talleto.app.R
import com.talleto.app.common.app.BaseToolbarActivity

import org.jetbrains.anko.sdk25.coroutines.onClick

class UpdateUserActivity : BaseToolbarActivity() {

    override val activityName = "修改用户详情页面"

    /**
     * Set in initWidget, so saveInfo must not run before it.
     */
    lateinit var type: Type
    enum class Type(val title: String, val fragmentClass: Class<out BaseUpdateUserFragment>) {
        NAME("姓名", NameFragment::class.java),
        NICKNAME("昵称", NicknameFragment::class.java),
        SLOGAN("签名", SloganFragment::class.java),
        ADDRESS("详细地址", AddressFragment::class.java),
        COMPANY("公司", CompanyFragment::class.java),
        JOB("职位", JobFragment::class.java),
        EMAIL("邮箱", EmailFragment::class.java),
        SUMMARY("简介", SummaryFragment::class.java)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.mBackBtn).onClick { finish() }
        val typeStr = intent.getStringExtra(TYPE)
        // The extra must be an exact Type constant name, as show() writes it; any other string or
        // a missing extra makes this line throw.
        type = Type.valueOf(typeStr)

        // Only SUMMARY hides the save menu, so saveInfo cannot be triggered from the toolbar for
        // that type.
        if (type == Type.SUMMARY) {
            findViewById<TextView>(R.id.tv_rightMenu).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_rightMenu).visibility = View.VISIBLE
        }
        val ft = supportFragmentManager.beginTransaction()
        // Built through the fragment class's no-argument constructor.
        val fragment =  type.fragmentClass.newInstance()
        // The class-name tag is the key saveInfo searches for, so both sides must use the same
        // tag.
        ft.replace(R.id.mContainer, fragment, type.fragmentClass.name).commit()
        findViewById<TextView>(R.id.tv_title).text = type.title
        findViewById<TextView>(R.id.tv_rightMenu).setText(R.string.save)
        findViewById<TextView>(R.id.tv_rightMenu).onClick { saveInfo() }
    }

    private fun saveInfo() {
        // If no fragment carries this tag, the lookup returns null and the cast below throws.
        val fragment = supportFragmentManager.findFragmentByTag(type.fragmentClass.name)
        (fragment as BaseUpdateUserFragment).save()
    }

    override val contentLayoutId: Int = R.layout.activity_update_user

    companion object {
        private const val TYPE = "TYPE"
        fun show(context: Context, type: Type) {
            context.startActivity(Intent(context, UpdateUserActivity::class.java).putExtra(TYPE, type.name))
        }
    }
}
