/*
 * A full-screen dialog that shows two tag flow lists, focused and not focused, each backed by its
 * own in-place ArrayList. Callers fill the lists with the chainable config and add methods and
 * shift single tags with the move methods. Each change is followed by notifyDataChanged on the
 * adapters whose list changed. The adapters and the dialog are built lazily, so tags can be set
 * before show(), which builds the dialog on its first call. Tag taps and each showing are reported
 * through the Listener callbacks set by the init lambda.
 */
package com.talleto.app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.talleto.app.R
import com.talleto.app.factory.model.api.Tag
import com.talleto.app.view.dialog.AlertDialog
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class MainTagsDialog(context:Context, init: Listener.()->Unit) {
    /**
     * The init lambda runs only on first access, which is the first tag tap or showing, not at
     * construction.
     */
    private val mListener by lazy { Listener().apply(init) }
    private val resources by lazy { context.resources }

    /**
     * These lists are the adapters' backing data, so they are mutated in place and never
     * reassigned.
     */
    private val mFocusTags = ArrayList<Tag>()
    private val mNotFocusTags = ArrayList<Tag>()

    private val mFocusTagsAdapter by lazy {
        object: TagAdapter<Tag>(mFocusTags) {
            override fun getView(parent: FlowLayout?, position: Int, t: Tag): View {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.item_mainhome_tag_focus, parent, false)
                // For example, a 1080 px wide screen at density 3 gives dip(22)=66 and dip(20)=60,
                // so the width is (1080-132-120)/3 = 276 px.
                val tagLabel = view.findViewById<View>(R.id.mLabelView) as TextView
                // three tags per row, minus the horizontal margins and paddings
                tagLabel.width = (view.resources.displayMetrics.widthPixels-view.context.dip(22)*2-view.context.dip(20)*2)/3
                tagLabel.text = t.tagName
                return view
            }
        }
    }

    private val mNotFocusTagsAdapter by lazy {
        object: TagAdapter<Tag>(mNotFocusTags) {
            override fun getView(parent: FlowLayout?, position: Int, t: Tag): View {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.item_mainhome_tag_not_focus, parent, false)
                (view.findViewById<View>(R.id.mLabelView) as TextView).let {
                    // three tags per row, minus the horizontal margins and paddings
                    it.width = (it.resources.displayMetrics.widthPixels-it.context.dip(22)*2-it.context.dip(20)*2)/3
                    it.text = t.tagName
                }
                return view
            }
        }
    }

    /**
     * The dialog is sized to the full display width and height.
     */
    private val dialog:AlertDialog by lazy {
        AlertDialog.Builder(context)
            .setContentView(R.layout.dialog_mainhome_tags_view)
            .setWidthAndHeight(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
            .create().apply {
                getView<View>(R.id.mCloseBtn).onClick { dismiss() }
                getView<TagFlowLayout>(R.id.mFocusList).apply {
                    adapter = mFocusTagsAdapter

                    // The position indexes mFocusTags directly, so the list must not change
                    // without notifying the adapter.
                    setOnTagClickListener { _, position, _ ->
                        mListener.onFocusTagClick?.invoke(mFocusTags[position])
                        return@setOnTagClickListener true
                    }
                }
                getView<TagFlowLayout>(R.id.mNotFocusList).apply {
                    adapter = mNotFocusTagsAdapter
                    setOnTagClickListener { _, position, _ ->
                        mListener.onUnfocusTagClick?.invoke(mNotFocusTags[position])
                        return@setOnTagClickListener true
                    }
                }

                // This runs on every showing and passes whether either list is empty.
                setOnShowListener {
                    mListener.onShow?.invoke(needRefreshData())
                }
            }
    }

    /**
     * This replaces the focused list and drops any new tag from the unfocused list by Tag
     * equality. For example, focused [A] with unfocused [A,B] leaves unfocused [B].
     */
    fun configFocusTags(tags:List<Tag>): MainTagsDialog {
        mFocusTags.clear()
        mFocusTags.addAll(tags)

        for(tag in tags.intersect(mNotFocusTags)) {
            mNotFocusTags.remove(tag)
        }

        mFocusTagsAdapter.notifyDataChanged()
        mNotFocusTagsAdapter.notifyDataChanged()

        return this
    }

    /**
     * This appends without checking duplicates, so a tag already focused shows twice.
     */
    fun addMoreFocusTags(tags: List<Tag>): MainTagsDialog {
        mFocusTags.addAll(tags)

        for(tag in tags.intersect(mNotFocusTags)) {
            mNotFocusTags.remove(tag)
        }

        mFocusTagsAdapter.notifyDataChanged()
        mNotFocusTagsAdapter.notifyDataChanged()

        return this
    }

    /**
     * A tag found in both lists stays only in the focused list. Only the unfocused adapter is
     * notified because mFocusTags is untouched.
     */
    fun configUnfocusTags(tags:List<Tag>): MainTagsDialog {
        mNotFocusTags.clear()
        mNotFocusTags.addAll(tags)

        for(tag in tags.intersect(mFocusTags)) {
            mNotFocusTags.remove(tag)
        }

        mNotFocusTagsAdapter.notifyDataChanged()

        return this
    }

    /**
     * This matches by tagId rather than equality and moves the stored instance to the end. It does
     * nothing if no match is found.
     */
    fun moveTagToFocusList(tag: Tag) {
        val index = mNotFocusTags.indexOfFirst { it.tagId == tag.tagId }
        if(index != -1) {
            val removeTag = mNotFocusTags.removeAt(index)
            mFocusTags.add(removeTag)

            mNotFocusTagsAdapter.notifyDataChanged()
            mFocusTagsAdapter.notifyDataChanged()
        }
    }

    /**
     * This mirrors moveTagToFocusList, appending the matched focused tag to the unfocused list.
     */
    fun moveTagToUnfocusList(tag: Tag) {
        val index = mFocusTags.indexOfFirst { it.tagId == tag.tagId }
        if(index != -1) {
            val removeTag = mFocusTags.removeAt(index)
            mNotFocusTags.add(removeTag)

            mNotFocusTagsAdapter.notifyDataChanged()
            mFocusTagsAdapter.notifyDataChanged()
        }
    }

    private fun needRefreshData(): Boolean {
        return mFocusTags.isEmpty() || mNotFocusTags.isEmpty()
    }

    fun show() {
        dialog.show()
    }

    /**
     * Callbacks left null are skipped through the safe-call invoke.
     */
    class Listener {
        var onShow: ((needRefreshData: Boolean)->Unit)? = null
        var onFocusTagClick: ((tag:Tag) -> Unit)? = null
        var onUnfocusTagClick: ((tag:Tag) -> Unit)? = null
    }
}
