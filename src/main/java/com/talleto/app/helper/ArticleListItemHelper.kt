/*
 * Fills rows for three kinds of collection item. Regular and video items get a title and a
 * center-cropped Glide cover, with a default news image shown while it loads. Regular and quick
 * items also fill the info text, from start_time and push_time respectively. Quick items get no
 * image, and video items get no info text.
 */
package com.talleto.app.helper

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.factory.model.api.CollectionItem
import com.talleto.app.factory.model.api.CollectionQuickItem
import com.talleto.app.factory.model.api.CollectionVideoItem

object ArticleListItemHelper {

    fun initView(context: Context,
                 helper: BaseViewHolder,
                 item: CollectionItem,
                 showSource:Boolean = false) {

        // setText returns the holder, so the info text is set on the same row in one chain.
        helper.setText(R.id.mTitleTv, item.name)
                .setText(R.id.mInfoTv, item.start_time)

        var imgIv = helper.getView<ImageView>(R.id.mCoverIv)
        GlideApp.with(context)
                .load(item.img)
                .placeholder(R.drawable.bg_default_img_news_list)
                .centerCrop()
                .into(imgIv)

    }

    fun initQuickView(context: Context,
                 helper: BaseViewHolder,
                 item: CollectionQuickItem,
                 showSource:Boolean = false) {

        // Only text is set here, so any cover view in the layout keeps whatever it last showed.
        helper.setText(R.id.mTitleTv, item.name)
                .setText(R.id.mInfoTv, item.push_time)

    }

    fun initVideoView(context: Context,
                      helper: BaseViewHolder,
                      item: CollectionVideoItem,
                      showSource:Boolean = false) {

        // The info text is not touched for video rows.
        helper.setText(R.id.mTitleTv, item.title)

        var imgIv = helper.getView<ImageView>(R.id.mCoverIv)
        GlideApp.with(context)
                .load(item.img)
                .placeholder(R.drawable.bg_default_img_news_list)
                .centerCrop()
                .into(imgIv)
    }
}
