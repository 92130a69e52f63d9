/*
 * Hosts one of several settings pages in a shared toolbar layout, chosen by a Type passed through
 * the launching Intent. show() stores the enum constant's name as an extra, and initWidget() reads
 * it back, sets the title from it and puts a new instance of its fragment class into the
 * container.
 */
package com.talleto.app.page.base

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import com.talleto.app.R
import com.talleto.app.common.app.BaseToolbarActivity
import com.talleto.app.page.settings.AboutUsFragment
import com.talleto.app.page.settings.AdviceReportFragment
import com.talleto.app.page.settings.FaqFragment
import kotlinx.android.synthetic.main.activity_common_fragment.*
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Description: 公用的Fragment Activity类 ： 该类是为那些每个模块布局相同的界面使用的， 只要替换Fragment就行了
 */
class CommonFragmentActivity : BaseToolbarActivity() {

    /**
     * Each constant pairs the title text with the fragment class to show; the fragment is created
     * by reflection, so the class needs a public no-argument constructor.
     */
    enum class Type(val title: String, val fragmentClass: Class<out Fragment>) {
        ADVICE_REPORT("意见反馈", AdviceReportFragment::class.java),
        FAQ("常见问题", FaqFragment::class.java),
        ABOUT_US("关于我们", AboutUsFragment::class.java)
    }

    companion object {
        private const val TYPE: String = "TYPE"

        fun show(context: Context, type: Type) {
            context.startActivity(Intent(context, CommonFragmentActivity::class.java).putExtra(TYPE, type.name))
        }
    }

    override val activityName: String = "系统设置"
    override val contentLayoutId: Int = R.layout.activity_common_fragment

    override fun initWidget() {
        super.initWidget()
        mBackBtn.onClick { finish() }

        /*  ---------------------------------------- 类型判断 ----------------------------------------  */
        val type = Type.valueOf(intent.getStringExtra(TYPE))
        // The extra must hold a Type name as written by show(); valueOf above fails on a missing
        // or unknown value.
        tv_title.text = type.title
        supportFragmentManager.beginTransaction()
                .replace(R.id.mContainer, type.fragmentClass.newInstance(), type.fragmentClass.name)
                .commit()
    }
}
