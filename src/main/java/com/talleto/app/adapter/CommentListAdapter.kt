package com.talleto.app.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.factory.model.api.Comment

/**
 * 评论列表适配器
 *
 * Each row shows the avatar, nickname, content, its second-level replies, the time, the thumb-up
 * button (R.id.mThumbUpBtn) and a reply label (R.id.mReplyBtn), from item_news_comment. Taps and
 * load-more are reported through [listener]: the thumb-up button to onThumb, a tap anywhere else on
 * the row to onCommentClick; deleting goes through the caller's comment dialog.
 */
class CommentListAdapter(private val listener: OnClickListener) :
        BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_news_comment) {

    interface OnClickListener {
        fun onThumb(comment: Comment)

        /** A tap on a comment of the list. */
        fun onCommentClick(comment: Comment)

        /** A tap on a reply shown under comment pid. */
        fun onCommentClick(comment: Comment, pid: String)

        /** The end of the list was reached; load the next page. */
        fun onLoadMore()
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

    override fun convert(helper: BaseViewHolder, item: Comment) {
        GlideApp.with(mContext)
                .load(item.avatar)
                .placeholder(R.drawable.ic_default_avatar)
                .circleCrop()
                .into(helper.getView<ImageView>(R.id.mAvatarIv))
        helper.setText(R.id.mNickNameTv, item.nick_name)
                .setText(R.id.mContentTv, item.content)
                .setText(R.id.mTimeTv, item.create_time)
                .setText(R.id.mThumbUpBtn, if (item.good_number > 0) "赞 ${item.good_number}" else "赞")
                .setTextColor(R.id.mThumbUpBtn, if (item.good == 1) 0xFFEC9443.toInt() else 0xFF999999.toInt())
                .addOnClickListener(R.id.mThumbUpBtn)
        bindReplies(helper.getView(R.id.mRepliesVg), item)
    }

    private fun bindReplies(container: LinearLayout, parent: Comment) {
        container.removeAllViews()
        val replies = parent.items.orEmpty()
        container.visibility = if (replies.isEmpty()) View.GONE else View.VISIBLE
        for (reply in replies) {
            val tv = LayoutInflater.from(mContext).inflate(R.layout.item_news_comment_reply, container, false) as TextView
            // type 2 answers another reply, whose author is to_name.
            tv.text = if (reply.type == 2 && !TextUtils.isEmpty(reply.to_name)) {
                "${reply.nick_name} 回复 ${reply.to_name}: ${reply.content}"
            } else {
                "${reply.nick_name}: ${reply.content}"
            }
            tv.setOnClickListener { listener.onCommentClick(reply, parent.id.toString()) }
            container.addView(tv)
        }
    }
}
