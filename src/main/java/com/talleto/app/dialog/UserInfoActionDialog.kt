/*
 * Shows a full-width dialog from the bottom of the screen that lists named actions; tapping a row
 * dismisses the dialog and then runs that row's callback. The dialog and its list adapter are both
 * built lazily, so rows can be added before the first show() or after it. The adapter is shared
 * between them: the dialog's initializer attaches it to the RecyclerView and wires the row clicks.
 */
package com.talleto.app.dialog

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.view.dialog.AlertDialog
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.jetbrains.anko.dip

class UserInfoActionDialog(private val context: Context) {

    private val dialog: AlertDialog by lazy {
        val dialog = AlertDialog.Builder(context)
                .setContentView(R.layout.dialog_user_info_action)
                .fromBottom(true)
                .fullWidth()
                .setCancelable(true)
                .create()

        dialog.setOnClickListener(R.id.mCancelBtn, View.OnClickListener {
            dialog.cancel()
        })

        val listRv: RecyclerView = dialog.getView(R.id.mItemListRv)

        listRv.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.primary_display_text_divider_bg)
                .size(context.dip(0.5f))
                .build())

        // The dialog is dismissed before the callback runs, so a callback that opens another
        // dialog does so after this one has started closing.
        listAdapter.setOnItemClickListener { adapter, view, position ->
            dialog.dismiss()
            listAdapter.getItem(position)?.onClick?.invoke()
        }
        listRv.adapter = listAdapter

        dialog
    }

    fun show() {
        dialog.show()
    }
    private val listAdapter by lazy {
        object : BaseQuickAdapter<ItemAndListener, BaseViewHolder>(R.layout.item_user_info_action) {
            override fun convert(helper: BaseViewHolder, item: ItemAndListener) {
                helper.setText(R.id.mNameTv, item.name)
            }
        }
    }

    /**
     * Replaces any earlier rows instead of appending, and returns this so calls can chain, e.g.
     * addItemAndListener(a, b).show().
     */
    fun addItemAndListener(vararg itemAndListener: ItemAndListener): UserInfoActionDialog {
        listAdapter.replaceData(itemAndListener.toList())
        return this
    }

    data class ItemAndListener (val name:String, val onClick:()->Unit)
}
