/*
 * RecyclerView adapter for a list of columns. Each row shows the column's icon, name, description
 * and a follow button whose label and selected state come from isSubscribe == 1. The constructor
 * takes a builder lambda that sets the callbacks for row clicks, follow and unfollow. focus and
 * unfocus update one row after the server change, by replacing the item with a copy that has the
 * new isSubscribe value and redrawing that row.
 */
package com.talleto.app.adapter

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.factory.model.api.Column
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import org.jetbrains.anko.dip

/**
 * The listeners lambda runs once in init to fill in an OnClickListener; callbacks left unset are
 * skipped.
 */
class FocusColumnListAdapter(listeners: (OnClickListener.() -> Unit)) : BaseQuickAdapter<Column, BaseViewHolder>(R.layout.item_focus_column) {

    class OnClickListener {
        var onItemClick: ((Column) -> Unit)? = null
        var onFocus: ((Column) -> Unit)? = null
        var onUnfocus: ((Column) -> Unit)? = null
    }

    init {
        OnClickListener().apply(listeners).apply {
            setOnItemClickListener { _, _, position ->
                getItem(position)?.let { onItemClick?.invoke(it) }
            }
            // A button click calls onUnfocus when the column is already followed (isSubscribe ==
            // 1) and onFocus otherwise.
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.mFocusBtn -> getItem(position)?.let {
                        if (it.isSubscribe == 1) {
                            onUnfocus?.invoke(it)
                        } else {
                            onFocus?.invoke(it)
                        }
                    }
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: Column) {
        GlideApp.with(mContext)
                .load(item.columnIcon)
                .centerCrop()
                .into(helper.getView<ImageView>(R.id.mCoverIv))
        // addOnClickListener registers the button, which is what lets the child-click listener
        // above fire for it.
        helper.setText(R.id.mNameTv, item.columnName)
                .setText(R.id.mDescriptionTv, item.description)
                .setText(R.id.mFocusBtn, if (item.isSubscribe == 1) "已关注" else "关注")
                .addOnClickListener(R.id.mFocusBtn)

        val focusBtn = helper.getView<TextView>(R.id.mFocusBtn)
        focusBtn.isSelected = item.isSubscribe == 1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // Adds a 0.5dp divider with 12dp margins each time the adapter is attached to a
        // RecyclerView.
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(recyclerView.context)
                .colorResId(R.color.primary_display_text_divider_bg)
                .size(recyclerView.context.dip(0.5F))
                .margin(recyclerView.context.dip(12))
                .build())
    }

    fun focus(columnId: String) {
        val index = positionOf(columnId)
        // The replacement item is computed before the assignment. When getItem gives null, for
        // example when positionOf returns -1 for an unknown id, the method returns without
        // changing the list or notifying.
        data[index] = getItem(index)?.copy(isSubscribe = 1) ?: return
        notifyItemChanged(index)
    }

    fun unfocus(columnId: String) {
        val index = positionOf(columnId)
        data[index] = getItem(index)?.copy(isSubscribe = 0) ?: return
        notifyItemChanged(index)
    }

    /**
     * Returns the index of the first column with a matching id, or -1 if none matches.
     */
    private fun positionOf(columnId: String): Int {
        return data.indexOfFirst { columnId == it.columnId }
    }
}
