/*
 * Shows one system message passed in through the intent. show starts it with the message under the
 * "msg" key, and initWidget reads that extra back, filling title and summary from content and the
 * time through toSimpleTime.
 */
package com.talleto.app.page.message

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.talleto.app.R
import com.talleto.app.common.app.BaseActivity
import com.talleto.app.common.ext.toSimpleTime
import com.talleto.app.factory.model.api.Message
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class SystemMsgActivity : BaseActivity() {
    override val activityName: String = "系统消息页面"


    override val contentLayoutId: Int = R.layout.activity_system_msg

    companion object {
        fun show(activity: Activity, msg: Message) {
            activity.startActivity<SystemMsgActivity>("msg" to msg)
        }
    }

    override fun initWidget() {
        super.initWidget()

        findViewById<ImageView>(R.id.mBackBtn)
                .onClick {
                    finish()
                }

        val tvTitle: TextView = findViewById(R.id.tv_title)

        tvTitle.text = "系统消息"

        // as? yields null when the extra is absent or not a Message, so the run block is skipped
        // and the views keep their layout text.
        val msg: Message? = intent.getSerializableExtra("msg") as? Message

        msg?.run {
            findViewById<TextView>(R.id.mTitleTv)
                    .text = content

            findViewById<TextView>(R.id.mTimeTv)
                    .text = create_time.toString().toSimpleTime()

            findViewById<TextView>(R.id.mSummaryTv)
                    .text = content

        }
    }
}
