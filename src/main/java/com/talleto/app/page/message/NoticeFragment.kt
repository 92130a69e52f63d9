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

/**
 * Each message tab differs only in row layout, read-state styling, the presenter's type string and
 * where a tap leads.
 */
class NoticeFragment : BaseMessageFragment() {
    override val itemLayoutId: Int = R.layout.item_message_personal

    override fun convert(helper: BaseViewHolder, item: Message, clearable: Boolean, allChecked: Boolean) {
        val tvContent = helper.getView<TextView>(R.id.tv_user_name)
        // When is_look is 1 the HTML spans are kept at full opacity; otherwise toString() strips
        // them and the text is dimmed. Both branches set alpha because rows are recycled.
        if (item.is_look == 1) {
            tvContent.text =  Html.fromHtml(item.content)
            tvContent.alpha = 1f
        } else {
            tvContent.text =  Html.fromHtml(item.content).toString()
            tvContent.alpha = 0.5f
        }

        helper.setText(R.id.tv_time, item.create_time.toString().toSimpleTime())

        val mCheckBox = helper.getView<CheckBox>(R.id.mCheckBox)
        if (clearable) {
            mCheckBox.visibility = View.VISIBLE
        } else {
            mCheckBox.visibility = View.GONE
        }
        // Overwritten from the list-wide allChecked flag on every bind, so the box always mirrors
        // that flag.
        item.isChecked = allChecked
        mCheckBox.isChecked = item.isChecked
    }

    override fun initPresenter(): MessageContract.IPresenter{
        return MessagePresenter(this, "2")
    }

    override fun gotoNewPage(msg: Message) {
        val activity = activity ?: return
        val uuid = msg.object_id.toString()
        // Types 3 and 21 open an article, 5 and 23 a quick-news item; any other type does nothing.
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
