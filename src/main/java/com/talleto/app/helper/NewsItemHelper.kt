/*
 * Binds News fields into two kinds of list rows. initView fills title and time, then builds a
 * source line from follow_type and follow_name. initMainView fills title and time and, unless
 * noShowSource is set, shows the channel. Both load the unchanged image URL with a placeholder and
 * centerCrop.
 */
package com.talleto.app.helper

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.factory.model.api.News

object NewsItemHelper {

    @SuppressLint("SetTextI18n")
    fun initView(context: Context, helper: BaseViewHolder, item: News, showSource: Boolean = false) {
        helper.setText(R.id.mTitleTv, item.name)
                .setText(R.id.mPublishTimeTv, item.start_time)

        // The row layout must contain mSourceTv, because the when block below writes to it for
        // every item.
        val sourceTv = helper.getView<TextView>(R.id.mSourceTv)
        // A follow_type outside 1 to 4 shows no source.
        when (item.follow_type) {
            // Types 1 and 2 produce the same author-prefixed label.
            1, 2 -> sourceTv.text = "来自作者: ${item.follow_name}"
            3 -> sourceTv.text = "来自标签: ${item.follow_name}"
            4 -> sourceTv.text = "来自专栏: ${item.follow_name}"
            else -> sourceTv.text = ""
        }
        val ivCover = helper.getView<ImageView>(R.id.mCoverIv)

        GlideApp.with(context)
                .load(item.img)
                .placeholder(R.drawable.bg_default_img_news_list)
                .centerCrop()
                .into(ivCover)
    }

    @SuppressLint("SetTextI18n")
    fun initMainView(context: Context, helper: BaseViewHolder, item: News, noShowSource: Boolean = false) {
        helper.setText(R.id.mTitleTv, item.name)
                .setText(R.id.mPublishTimeTv, item.start_time)
        // With noShowSource true, mCategoryTv is not written at all, so it keeps whatever text the
        // reused row already held.
        if (!noShowSource) {
            helper.setText(R.id.mCategoryTv, item.channel)
        }
        val ivCover = helper.getView<ImageView>(R.id.mCoverIv)

        // Same Glide chain as initView: the placeholder shows until the URL loads, and centerCrop
        // fills the view.
        GlideApp.with(context)
                .load(item.img)
                .placeholder(R.drawable.bg_default_img_news_list)
                .centerCrop()
                .into(ivCover)
    }
}
