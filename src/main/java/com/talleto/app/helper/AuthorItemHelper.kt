/*
 * Binds an Author to a list row: the avatar loads through Glide with a default-avatar placeholder,
 * the nickname and title fill two text views, and the follow button reflects isFollowUp.
 */
package com.talleto.app.helper

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.ext.focusSelected
import com.talleto.app.factory.model.api.Author

object AuthorItemHelper {

    fun initView(helper: BaseViewHolder, item: Author) {
            helper.itemView.apply {
                // No Context is passed in, so the item view's own context is used for Glide.
                GlideApp.with(context)
                        .load(item.image)
                        .placeholder(R.drawable.ic_default_avatar)
                        .into(helper.getView<ImageView>(R.id.mAvatarIv)!!)
            }

            helper.setText(R.id.mNickNameTv, item.nickName)
                    .setText(R.id.mDesTv, item.title)
                    .getView<TextView>(R.id.mFocusBtn).apply {
                        // Any nonzero isFollowUp counts as followed; only 0 means not followed.
                        focusSelected(item.isFollowUp != 0)
                    }

    }
}
