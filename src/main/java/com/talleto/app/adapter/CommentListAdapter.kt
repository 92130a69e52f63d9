package com.talleto.app.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.factory.model.api.Comment
import com.talleto.app.utils.AppUtil

/**
 * 评论列表适配器
 *
 * Each row shows the avatar, nickname, content, its second-level replies, the time, the thumb-up
 * button (R.id.mThumbUpBtn) and a reply label (R.id.mReplyBtn). The row is built in code. Taps and
 * load-more are reported through [listener]: the thumb-up button to onThumb, a tap anywhere else on
 * the row to onCommentClick; deleting goes through the caller's comment dialog.
 */
class CommentListAdapter(private val listener: OnClickListener) :
        BaseQuickAdapter<Comment, BaseViewHolder>(null) {

    interface OnClickListener {
        fun onThumb(comment: Comment)

        /** A tap on a comment of the list. */
        fun onCommentClick(comment: Comment)

        /** A tap on a reply shown under comment pid. */
        fun onCommentClick(comment: Comment, pid: String)

        /** The end of the list was reached; load the next page. */
        fun onLoadMore()
    }

    companion object {
        private const val COLOR_NAME = 0xFF666666.toInt()
        private const val COLOR_CONTENT = 0xFF333333.toInt()
        private const val COLOR_MINOR = 0xFF999999.toInt()
        private const val COLOR_THUMBED = 0xFFEC9443.toInt()
        private const val COLOR_REPLIES_BG = 0xFFF5F5F5.toInt()
    }

    init {
        setOnLoadMoreListener { listener.onLoadMore() }
        setOnItemClickListener { _, _, position ->
            getItem(position)?.let { listener.onCommentClick(it) }
        }
        setOnItemChildClickListener { _, _, position ->
            getItem(position)?.let { listener.onThumb(it) }
        }
    }

    /**
     * The views of one row.
     */
    private class Row(
            val avatar: ImageView,
            val name: TextView,
            val content: TextView,
            val replies: LinearLayout,
            val time: TextView,
            val thumb: TextView
    )

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return createBaseViewHolder(createRow(parent.context))
    }

    override fun convert(helper: BaseViewHolder, item: Comment) {
        val row = helper.itemView.tag as Row

        GlideApp.with(mContext)
                .load(item.avatar)
                .placeholder(R.drawable.ic_default_avatar)
                .circleCrop()
                .into(row.avatar)
        row.name.text = item.nick_name
        row.content.text = item.content
        row.time.text = item.create_time

        row.thumb.text = if (item.good_number > 0) "赞 ${item.good_number}" else "赞"
        row.thumb.setTextColor(if (item.good == 1) COLOR_THUMBED else COLOR_MINOR)

        bindReplies(row.replies, item)

        helper.addOnClickListener(R.id.mThumbUpBtn)
    }

    private fun bindReplies(container: LinearLayout, parent: Comment) {
        container.removeAllViews()
        val replies = parent.items.orEmpty()
        if (replies.isEmpty() || !parent.isRepliesUnfolded) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        for (reply in replies) {
            val tv = text(container.context, 14f, COLOR_CONTENT)
            // type 2 answers another reply, whose author is to_name.
            tv.text = if (reply.type == 2 && !TextUtils.isEmpty(reply.to_name)) {
                "${reply.nick_name} 回复 ${reply.to_name}: ${reply.content}"
            } else {
                "${reply.nick_name}: ${reply.content}"
            }
            tv.setPadding(0, dp(container.context, 3f), 0, dp(container.context, 3f))
            tv.setOnClickListener { listener.onCommentClick(reply, parent.id.toString()) }
            container.addView(tv, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    private fun createRow(context: Context): View {
        val avatarSize = dp(context, 36f)
        val avatar = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

        val name = text(context, 14f, COLOR_NAME).apply {
            typeface = Typeface.DEFAULT_BOLD
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        val thumb = text(context, 13f, COLOR_MINOR).apply {
            id = R.id.mThumbUpBtn
            gravity = Gravity.CENTER
            setPadding(dp(context, 8f), dp(context, 4f), 0, dp(context, 4f))
        }
        val header = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(thumb, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        val content = text(context, 15f, COLOR_CONTENT).apply {
            setLineSpacing(dp(context, 3f).toFloat(), 1f)
        }

        val replies = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(COLOR_REPLIES_BG)
            setPadding(dp(context, 10f), dp(context, 6f), dp(context, 10f), dp(context, 6f))
        }

        val time = text(context, 12f, COLOR_MINOR)
        val reply = text(context, 12f, COLOR_NAME).apply {
            id = R.id.mReplyBtn
            text = "回复"
            setPadding(dp(context, 12f), dp(context, 4f), dp(context, 4f), dp(context, 4f))
        }
        val footer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(time, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(reply)
        }

        val body = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(header)
            addView(content, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(context, 6f)
            })
            addView(replies, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(context, 8f)
            })
            addView(footer, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(context, 6f)
            })
        }

        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(dp(context, 16f), dp(context, 12f), dp(context, 16f), dp(context, 12f))
            setBackgroundColor(Color.WHITE)
            layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(avatar, LinearLayout.LayoutParams(avatarSize, avatarSize).apply {
                marginEnd = dp(context, 10f)
                rightMargin = dp(context, 10f)
            })
            addView(body, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            tag = Row(avatar, name, content, replies, time, thumb)
        }
    }

    private fun text(context: Context, sizeSp: Float, color: Int) = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        setTextColor(color)
    }

    private fun dp(context: Context, value: Float): Int = AppUtil.dp2px(context, value)
}
