/*
 * Binds system-type messages into list rows and opens a tapped one in SystemMsgActivity. convert
 * styles each row from is_look, fills both the title and the body from the same content field, and
 * drives the checkbox from the list-wide flags. The presenter is built with "1", where the sibling
 * message fragments pass other values.
 */
package com.talleto.app.page.message

import android.text.Html
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.ext.toSimpleTime
import com.talleto.app.factory.model.api.Message
import com.talleto.app.factory.presenter.user.MessageContract
import com.talleto.app.factory.presenter.user.MessagePresenter

class SysMsgFragment : BaseMessageFragment() {

    /**
     * Resolved on first access during a bind, then cached for the fragment's lifetime.
     */
    private val titleNotReadColor by lazy { resources.getColor(R.color.primary_nav_selected) }
    private val titleReadColor by lazy { resources.getColor(R.color.item_message_system_title_font) }

    override val itemLayoutId: Int = R.layout.item_message_system

    override fun convert(helper: BaseViewHolder, item: Message, clearable: Boolean, allChecked: Boolean) {
        val tvTitle = helper.getView<TextView>(R.id.tv_user_name)
        val tvTime = helper.getView<TextView>(R.id.tv_time)
        val tvContent = helper.getView<TextView>(R.id.tv_like_content)
        val color: Int
        // is_look of 1 pairs primary_nav_selected with full opacity; otherwise the title-font
        // color and all three views at half opacity.
        if (item.is_look == 1) {
            tvTitle.text = Html.fromHtml(item.content)
            color = titleNotReadColor
            tvTitle.alpha = 1f
            tvTime.alpha = 1f
            tvContent.alpha = 1f
        } else {
            tvTitle.text = Html.fromHtml(item.content).toString()
            color = titleReadColor
            tvTitle.alpha = 0.5f
            tvTime.alpha = 0.5f
            tvContent.alpha = 0.5f
        }

        //状态
        item.isChecked = allChecked

        helper.setTextColor(R.id.tv_user_name, color)
        helper.setText(R.id.tv_time, item.create_time.toString().toSimpleTime())
        // The body gets the raw content string, while the title above shows the same content
        // rendered through Html.
        helper.setText(R.id.tv_like_content, item.content)
        helper.setChecked(R.id.mCheckBox, item.isChecked)
        // The checkbox is shown only when clearable is true and removed from layout otherwise; its
        // checked state is the allChecked value copied into the item above.
        helper.setGone(R.id.mCheckBox, clearable)

    }

    override fun initPresenter(): MessageContract.IPresenter {
        return MessagePresenter(this, "1")
    }

    override fun gotoNewPage(msg: Message) {
        // The non-null assertion throws if the fragment is not attached to an activity.
        SystemMsgActivity.show(activity = activity!!, msg = msg)
    }

}
