/*
 * Shows a list of tags, each with a cropped cover image, a name and a follow button, and passes
 * row and button taps to callbacks the caller sets up in a lambda. convert draws each row from its
 * isBind flag: 1 means followed. bindTag and unBindTag find a tag by tagId, change that flag in
 * place and redraw only that row. The cover size is worked out once, on first use, and sent as
 * crop values with the image URL.
 */
package com.talleto.app.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.ext.addQiNiuCropParams
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.factory.model.api.Tag

import org.jetbrains.anko.dip

import kotlin.math.roundToInt

class FocusTagListAdapter(listener: OnClickListener.() -> Unit) :
        BaseQuickAdapter<Tag, BaseViewHolder>(R.layout.item_focus_tag) {

    /**
     * apply runs the caller's lambda on a new OnClickListener so it can set either callback; a
     * callback left null makes that tap do nothing, because of ?.invoke.
     */
    private val mListener = OnClickListener().apply(listener)  //点击事件对象

    private val coverHeight by lazy{mContext.dip(85)}
    /**
     * Keeps a 300:170 aspect ratio; for example, at density 2, dip(85) is 170 px, so the width is
     * 170 * 300 / 170 = 300 px.
     */
    private val coverWidth by lazy{(coverHeight * 300f / 170).roundToInt()}

    init {
        setOnItemClickListener { _, _, position ->
            getItem(position)?.let { mListener.onTagClick?.invoke(it) }
        }
        setOnItemChildClickListener { _, view, position ->
            when(view.id){
                // The Boolean is true when the tag is not yet followed (isBind 0 or null), so a
                // tap asks to follow it; a followed tag gives false.
                R.id.mFocusBtn -> getItem(position)?.let { mListener.onFocusBtnClick?.invoke(it, it.isBind != 1) }
            }
        }
    }

    /**
     * 绑定
     */
    fun bindTag(tagId: String) {
        // A tagId that is not in the list changes nothing.
        getPositionByTagId(tagId)?.apply {
            getItem(this)?.isBind = 1
            notifyItemChanged(this)
        }
    }

    /**
     * 解绑
     */
    fun unBindTag(tagId: String) {
        getPositionByTagId(tagId)?.apply {
            getItem(this)?.isBind = 0
            notifyItemChanged(this)
        }
    }

    /**
     * 根据id获取位置
     */
    private fun getPositionByTagId(tagId: String): Int? {
        // Linear scan that returns the first match, so with duplicate ids only the earliest row
        // changes; null items never match.
        var index = 0
        data.forEach {
            if(tagId == it?.tagId)
                return index
            index++
        }
        return null
    }

    override fun convert(helper: BaseViewHolder, item: Tag) {
        helper.setText(R.id.mTagTv, item.tagName)
                .setText(R.id.mFocusBtn, if (item.isBind == 1) "已关注" else "关注")
                .addOnClickListener(R.id.mFocusBtn)
                .getView<TextView>(R.id.mFocusBtn).isSelected = item.isBind == 1

        GlideApp.with(mContext)
                .load(item.tagImage.addQiNiuCropParams(coverWidth, coverHeight))
                .placeholder(R.drawable.ic_default_image)
                .into(helper.getView<ImageView>(R.id.mCoverIv))
    }

    /**
     * 点击事件对象
     */
    class OnClickListener {
        var onFocusBtnClick: ((Tag, Boolean) -> Unit)? = null
        var onTagClick: ((Tag) -> Unit)? = null
    }
}
