/*
 * Screen that shows one FAQ entry. Callers start it through show, which packs the title and body
 * into intent extras. initWidget then reads those extras back into the text views.
 */
package com.talleto.app.page.settings

import android.content.Context
import android.content.Intent
import com.talleto.app.R
import com.talleto.app.common.app.BaseToolbarActivity
import kotlinx.android.synthetic.main.activity_faq_detail.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class FaqDetailActivity : BaseToolbarActivity() {

    override val contentLayoutId = R.layout.activity_faq_detail
    override val activityName = "常见问题页面"

    companion object {

        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_CONTENT = "KEY_CONTENT"

        /**
         * The extra keys are private, so only this companion builds intents carrying them.
         */
        fun show(context: Context, title: String, content: String) {
            context.startActivity(Intent(context, FaqDetailActivity::class.java)
                    .putExtra(KEY_TITLE, title)
                    .putExtra(KEY_CONTENT, content)
            )
        }
    }

    override fun initWidget() {
        super.initWidget()

        // 返回键点击事件
        mBackBtn.onClick {
            finish()
        }

        // 标题
        tv_title.text = "常见问题"

        // 标题
        mTitleTv.text = intent.getStringExtra(KEY_TITLE)

        // 内容
        mContentTv.text = intent.getStringExtra(KEY_CONTENT)
    }

}
