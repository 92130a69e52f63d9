/*
 * Binds a News item into a list row whose cover ImageView is first resized to a fixed aspect ratio
 * and then loaded through Glide. The cover height is computed once from the screen width and
 * cached in the object, so every row after the first reuses it. The image URL gets crop parameters
 * appended before loading.
 */
package com.talleto.app.helper

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.ext.addQiNiuCropParams
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.ext.resizeHeight
import com.talleto.app.factory.model.api.News

import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip

object NewsItem2Helper {

    /**
     * Cover height in pixels, shared by every call because the holder is an object; zero means it
     * has not been computed yet, and it is never recomputed later.
     */
    private var height: Int = 0

    fun initView(context: Context, helper: BaseViewHolder, item: News) {
        helper.setText(R.id.mTitleTv, item.name)
                .setText(R.id.mPublishTimeTv, item.start_time)
                .setText(R.id.mWatchTv, item.look_number.toString())

        val ivCover = helper.getView<ImageView>(R.id.mCoverIv)
        // Applies a 393:702 ratio to the screen width minus 24dp, e.g. 1080px wide at density 3
        // gives (1080 - 72) * 393 / 702 = 564.3, truncated to 564.
        if (height == 0) height = (393f * (context.resources.displayMetrics.widthPixels - context.dip(24)) / 702f).toInt()
        ivCover.resizeHeight(height)

        GlideApp.with(context)
                .load(item.img.addQiNiuCropParams(ivCover.context.dimen(R.dimen.len_100), ivCover.context.dimen(R.dimen.len_80)))
                .placeholder(R.drawable.bg_default_img_news_list)
                .centerCrop()
                .into(ivCover)
    }
}
