/*
 * Hosts AuthorListFragment under a custom back button and title. The screen is reached through
 * show(), which sends visitors to the login screen instead.
 */
package com.talleto.app.page.author

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.talleto.app.R
import com.talleto.app.common.app.BaseToolbarActivity
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.account.LoginDefaultActivity

import org.jetbrains.anko.sdk25.coroutines.onClick

class FocusAuthorActivity: BaseToolbarActivity() {
    override val contentLayoutId: Int = R.layout.activity_focus_author
    override val activityName: String = "关注的人"

    override fun initWidget() {
        super.initWidget()

        findViewById<ImageView>(R.id.mBackBtn).onClick { finish() }
        findViewById<TextView>(R.id.tv_title).text = "我关注的作者"
        // Replaces whatever is in mContentVg with a new AuthorListFragment each time initWidget
        // runs.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.mContentVg, AuthorListFragment())
                .commit()
    }

    companion object {
        fun show(context: Context) {
            // Visitors are sent to LoginDefaultActivity, and this screen is not started for them.
            if (Account.isVisitor) {
                LoginDefaultActivity.show(context)
            } else {
                //登录了
                context.startActivity(Intent(context, FocusAuthorActivity::class.java))
            }
        }
    }
}
