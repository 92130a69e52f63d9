package com.talleto.app.page.message

import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.ext.toSimpleTime
import com.talleto.app.factory.model.api.Message
import com.talleto.app.factory.presenter.user.MessageContract
import com.talleto.app.factory.presenter.user.MessagePresenter
import com.talleto.app.page.article.ArticleDetailActivity
import com.talleto.app.page.article.QuickNewsDetailActivity

class PushFragment : BaseMessageFragment() {
    override val itemLayoutId: Int = R.layout.item_message_push

    override fun convert(helper: BaseViewHolder, item: Message, clearable: Boolean, allChecked: Boolean) {
        val tvTitle = helper.getView<TextView>(R.id.tv_user_name)
        // content text view of the push item
        val tvSummary = helper.getView<TextView>(R.id.tv_content)
        // Only the title follows read state: HTML at full opacity when is_look is 1, otherwise
        // plain text and dimmed. The summary is identical in both branches.
        if (item.is_look == 1) {
            tvTitle.text = Html.fromHtml(item.title)
            tvSummary.text = item.content
            tvTitle.alpha = 1f
        } else {
            tvTitle.text = Html.fromHtml(item.title).toString()
            tvSummary.text = item.content
            tvTitle.alpha = 0.5f
        }

        helper.setText(R.id.tv_time, item.create_time.toString().toSimpleTime())

        val mCheckBox = helper.getView<CheckBox>(R.id.mCheckBox)
        if (clearable) {
            mCheckBox.visibility = View.VISIBLE
        } else {
            mCheckBox.visibility = View.GONE
        }
        // Reset from the list-wide allChecked flag on every bind, so a row's own toggle does not
        // survive a rebind.
        item.isChecked = allChecked
        mCheckBox.isChecked = item.isChecked
    }

    override fun initPresenter(): MessageContract.IPresenter {
        // Each message tab passes a distinct string here: "1", "2" and "3".
        return MessagePresenter(this, "3")
    }

    override fun gotoNewPage(msg: Message) {
        // Returns silently when detached; types 3/21 and 5/23 open detail pages, others do
        // nothing.
        val activity = activity ?: return
        val uuid = msg.object_id.toString()
        when (msg.object_type) {
            // 资讯
            Message.CONTENT_TYPE_NEWS, Message.CONTENT_TYPE_USER_NEWS -> ArticleDetailActivity.show(context = activity, newsId = uuid)
            // 快报
            Message.CONTENT_TYPE_QUICK, Message.CONTENT_TYPE_USER_QUICK -> QuickNewsDetailActivity.show(context = activity, newsId = uuid)
            else -> {
            }
        }
    }
}
