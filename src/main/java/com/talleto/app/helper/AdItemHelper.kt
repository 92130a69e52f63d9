/*
 * Binds an Ad to a list row: the row height follows a fixed banner ratio of the screen width, the
 * ad tag shows only for url_type 5, and the image loads center-cropped with Glide. Both sizes are
 * computed once, lazily, from the application's display metrics.
 */
package com.talleto.app.helper

import android.content.Context
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.app.Application
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.ext.resizeHeight
import com.talleto.app.factory.model.api.Ad

object AdItemHelper {

    /**
     * Read on first use only; a 1080-pixel width gives a height of 1080 × 218 / 750 = 313.92,
     * truncated to 313.
     */
    private val ivWidth:Int by lazy {
        Application.instance.resources.displayMetrics.widthPixels
    }

    // Banner height keeps the 750:218 aspect ratio of the ad image
    private val ivHeight:Int by lazy {
        ( (ivWidth * 218f/750)  ).toInt()
    }

    fun initView(context: Context, helper: BaseViewHolder, item: Ad) {

        helper.itemView.apply {
            // Skips resizeHeight on rows already at the target height, such as recycled rows.
            if(height != ivHeight) {
                resizeHeight(ivHeight)
            }
        }


        helper.getView<TextView>(R.id.mADTag).apply {
            visibility = if(item.url_type == 5) View.VISIBLE else View.GONE
        }

        GlideApp.with(context)
                .load(item.img)
                .centerCrop()
                .into(helper.getView(R.id.mCoverIv)!!)
    }
}
