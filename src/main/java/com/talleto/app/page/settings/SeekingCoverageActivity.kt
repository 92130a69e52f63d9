/*
 * Static page whose only shown behavior is a back button that closes it. show starts it with no
 * extras.
 */
package com.talleto.app.page.settings

import android.content.Context
import android.content.Intent
import com.talleto.app.R
import com.talleto.app.common.app.BaseToolbarActivity
import kotlinx.android.synthetic.main.activity_seeking_coverage.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class SeekingCoverageActivity : BaseToolbarActivity() {

    override val contentLayoutId = R.layout.activity_seeking_coverage
    override val activityName = "寻求报道页面"

    companion object {
        fun show(context: Context) {
            context.startActivity(Intent(context, SeekingCoverageActivity::class.java))
        }
    }

    override fun initWidget() {
        super.initWidget()

        // 返回键点击事件
        mBackBtn.onClick {
            // Closes only this activity and returns to whichever screen started it.
            finish()
        }
    }

}
