/*
 * A FrameLayout that shows a news item's authors in one of four layouts, picked by how many
 * authors there are and by Type. setTypeAndData stores the list and mode, then showView sets the
 * visibility of the four view groups and showData fills the visible one with avatars, names and
 * click handlers. Author taps and back taps go out through OnBackClickListener, and follow-button
 * taps go out through the toggle lambda. Handlers read those listener fields at click time, so
 * they can be set before or after the data.
 */
package com.talleto.app.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talleto.app.R
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.ext.focusSelected
import com.talleto.app.factory.model.api.AuthorInfo
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import kotlinx.android.synthetic.main.view_news_detail_author.view.*

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick

class NewsDetailAuthorLayout : FrameLayout {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // The layout is attached to this view (attachToRoot true), so the find and synthetic
        // lookups below resolve to these children.
        LayoutInflater.from(context).inflate(R.layout.view_news_detail_author, this, true)
    }

    private var type: Type = Type.NORMAL
    /**
     * Null until setTypeAndData runs; showView and showData dereference it with !!, so they are
     * only reached through that setter.
     */
    private var data: List<AuthorInfo>? = null
    private var onBackClickListener: OnBackClickListener? = null
    /**
     * The arguments are author id, author type, the tapped button and the new follow state.
     */
    private var listener: ((String, String, TextView, Boolean) -> Unit)? = null

    /**
     * An empty list falls into the single-author branch, where first() throws
     * NoSuchElementException.
     */
    fun setTypeAndData(data: List<AuthorInfo>, type: Type) {
        this.data = data
        this.type = type
        showView()
    }

    // Several authors are shown as a tag list, a single author as a title block.
    private fun showView() {
        // Every call sets all four groups, so a second call with a different count or type hides
        // the earlier ones. For example, two authors with BACK leave only mCoverLayout visible,
        // and one author with NORMAL leaves only mDetailTitleVg visible.
        if (data!!.size > 1) {
            find<LinearLayout>(R.id.mCoverTitleVg).visibility = View.GONE
            find<LinearLayout>(R.id.mDetailTitleVg).visibility = View.GONE
            when (type) {
                Type.NORMAL -> {
                    find<TagFlowLayout>(R.id.mAuthorLayout).visibility = View.VISIBLE
                    find<LinearLayout>(R.id.mCoverLayout).visibility = View.GONE
                }
                Type.BACK -> {
                    find<LinearLayout>(R.id.mCoverLayout).visibility = View.VISIBLE
                    find<TagFlowLayout>(R.id.mAuthorLayout).visibility = View.GONE
                }
            }
        } else {
            find<TagFlowLayout>(R.id.mAuthorLayout).visibility = View.GONE
            find<LinearLayout>(R.id.mCoverLayout).visibility = View.GONE
            when (type) {
                Type.NORMAL -> {
                    find<LinearLayout>(R.id.mDetailTitleVg).visibility = View.VISIBLE
                    find<LinearLayout>(R.id.mCoverTitleVg).visibility = View.GONE
                }
                Type.BACK -> {
                    find<LinearLayout>(R.id.mCoverTitleVg).visibility = View.VISIBLE
                    find<LinearLayout>(R.id.mDetailTitleVg).visibility = View.GONE
                }
            }
        }
        showData()
    }

    private fun showData() {
        if (data!!.size > 1) {
            when (type) {
                Type.NORMAL -> {
                    find<TagFlowLayout>(R.id.mAuthorLayout).apply {
                        // The adapter is built over the same list that the click handler indexes
                        // by position, so the positions line up.
                        adapter = object : TagAdapter<AuthorInfo>(data) {
                            override fun getView(parent: FlowLayout, position: Int, info: AuthorInfo): View {
                                val view = LayoutInflater.from(this@NewsDetailAuthorLayout.context).inflate(R.layout.item_news_detail_author, parent, false)
                                GlideApp.with(view.context).load(info.avatar)
                                        .placeholder(R.drawable.ic_default_avatar).centerCrop()
                                        .into(view.find<ImageView>(R.id.mIconIv))
                                view.find<TextView>(R.id.mNameTv).text = info.name
                                return view
                            }
                        }
                        // Returning true reports the tap as handled to TagFlowLayout.
                        setOnTagClickListener { _, position, _ ->
                            val author = data!![position]
                            // Id and type are sent as strings via toString, so a null id would
                            // arrive as "null".
                            onBackClickListener?.authorClick(author.id.toString(), author.type.toString())
                            true
                        }
                    }
                }
                Type.BACK -> {
                    // The back arrow is wired only in BACK mode; NORMAL has no back action.
                    find<ImageView>(R.id.mBack).onClick { onBackClickListener?.back() }
                    find<TagFlowLayout>(R.id.mCoverAuthorLayout).apply{
                        adapter = object : TagAdapter<AuthorInfo>(data) {
                            override fun getView(parent: FlowLayout, position: Int, info: AuthorInfo): View {
                                val view = LayoutInflater.from(this@NewsDetailAuthorLayout.context).inflate(R.layout.item_news_detail_author, parent, false)
                                GlideApp.with(view.context).load(info.avatar)
                                        .placeholder(R.drawable.ic_default_avatar).centerCrop()
                                        .into(view.find<ImageView>(R.id.mIconIv))
                                // Cover tags set the name colour to white, while the NORMAL tags
                                // keep the item layout's colour.
                                view.find<TextView>(R.id.mNameTv).setTextColor(Color.WHITE)
                                view.find<TextView>(R.id.mNameTv).text = info.name
                                return view
                            }
                        }
                        setOnTagClickListener { _, position, _ ->
                            val author = data!![position]
                            onBackClickListener?.authorClick(author.id.toString(), author.type.toString())
                            true
                        }
                    }
                }
            }
        } else {
            when (type) {
                Type.NORMAL -> {
                    // Safe-call only guards a null list; a non-null empty list still throws here.
                    val author = data?.first()
                    GlideApp.with(context).load(author?.avatar)
                            .placeholder(R.drawable.ic_default_avatar).centerCrop()
                            .into(find<ImageView>(R.id.mDetailAuthorAvatarIv))
                    mDetailAuthorNameTv.text = author?.name
                    mDetailAuthorPositionTv.text = author?.sign
                    // The button starts selected only when is_follow is 1; any other value
                    // shows the unfollowed state.
                    mDetailFocusBtn.focusSelected(author?.is_follow == 1)
                    mDetailAuthorVg.onClick {
                        // Each tap reports the author captured when the data was bound. A later
                        // setTypeAndData replaces this handler.
                        onBackClickListener?.authorClick(author?.id.toString(), author?.type.toString())
                    }
                    mDetailFocusBtn.setOnClickListener {
                        // The old state is read before flipping it, so the button and the listener
                        // both receive the same new value. For example, a selected button becomes
                        // false and the listener gets false.
                        val isSelected = it.isSelected
                        // This calls the class method, which picks the button by the current type;
                        // in NORMAL that is mDetailFocusBtn, the button just tapped.
                        focusSelected(!isSelected)
                        listener?.invoke(author?.id.toString(), author?.type.toString(), it as TextView, !isSelected)
                    }
                }
                Type.BACK -> {
                    val author = data?.first()
                    GlideApp.with(context).load(author?.avatar)
                            .placeholder(R.drawable.ic_default_avatar).centerCrop()
                            .into(find<ImageView>(R.id.mCoverAuthorAvatarIv))
                    mCoverAuthorNameTv.text = author?.name
                    mCoverAuthorPositionTv.text = author?.sign
                    mCoverFocusBtn.focusSelected(author?.is_follow == 1)
                    mCoverAuthorVg.onClick {
                        onBackClickListener?.authorClick(author?.id.toString(), author?.type.toString())
                    }
                    mCoverFocusBtn.setOnClickListener {
                        val isSelected = it.isSelected
                        // The same flip as NORMAL; in BACK mode the class method targets
                        // mCoverFocusBtn.
                        focusSelected(!isSelected)
                        listener?.invoke(author?.id.toString(), author?.type.toString(), it as TextView, !isSelected)
                    }
                    // A second back control exists only in the single-author cover header.
                    mCoverBack.onClick { onBackClickListener?.back() }
                }
            }
        }
    }

    /**
     * NORMAL uses the detail header views; BACK uses the cover views, which include back controls.
     */
    enum class Type {
        NORMAL, BACK
    }

    /**
     * back comes only from the BACK-mode arrows, and authorClick comes from author tags or the
     * single-author block in either mode.
     */
    interface OnBackClickListener {
        fun back()
        fun authorClick(id: String, type: String)
    }

    fun setOnBackClickListener(listener: OnBackClickListener) {
        onBackClickListener = listener
    }

    /**
     * A nullable listener lets the caller clear it; follow taps still flip the button with no
     * listener set.
     */
    fun setOnToggleListener(listener: ((String, String, TextView, Boolean) -> Unit)?) {
        this.listener = listener
    }

    /**
     * This sets the follow button of the current type without firing the toggle listener. Callers
     * can change the shown state after the data is bound.
     */
    fun focusSelected(state: Boolean) {
        when (type) {
            Type.NORMAL -> find<TextView>(R.id.mDetailFocusBtn).focusSelected(state)
            Type.BACK -> find<TextView>(R.id.mCoverFocusBtn).focusSelected(state)
        }
    }
}
