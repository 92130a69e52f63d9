/*
 * Shows the list of followed authors on top of a shared list-presenter base fragment. initData
 * asks the presenter to refresh and adds a thin divider. The adapter binds each row through
 * AuthorItemHelper and registers the follow button for child clicks. Tapping a row opens the
 * author detail page, while tapping the follow button asks the presenter to follow or unfollow
 * based on the item's current state.
 */
package com.talleto.app.page.author

import android.view.View
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.factory.model.api.Author
import com.talleto.app.factory.presenter.author.AuthorListContract
import com.talleto.app.factory.presenter.author.AuthorListPresenter
import com.talleto.app.helper.AuthorItemHelper
import com.talleto.app.page.base.BaseListPresenterFragment
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_author_list.*
import org.jetbrains.anko.dip

class AuthorListFragment : BaseListPresenterFragment<Author, AuthorListContract.IPresenter>(),
    AuthorListContract.IView {

    /**
     * Created lazily and shared by listAdapter and both click handlers, so they all read items
     * from the same instance.
     */
    private val mListAdapter by lazy {
        object : BaseQuickAdapter<Author, BaseViewHolder>(R.layout.item_focus_author) {
            override fun convert(helper: BaseViewHolder, item: Author) {
                AuthorItemHelper.initView(helper, item)
                helper.addOnClickListener(R.id.mItemFocus)
            }
        }
    }

    /**
     * Does nothing if the fragment is detached, the position has no item, or the author has no id.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        activity?.let {
            mListAdapter.getItem(position)?.authorId?.let { authorId ->
                AuthorDetailActivity.show(it, authorId, "1")
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        mListAdapter.getItem(position)?.let {
            mPresenter?.run {
                // A zero isFollowUp calls focus; any other value calls unfocus.
                if (it.isFollowUp == 0) {
                    focus(it.authorId)
                } else {
                    unfocus(it.authorId)
                }
            }
        }
    }

    override fun initPresenter(): AuthorListContract.IPresenter = AuthorListPresenter(this)

    override fun initData() {
        super.initData()
        mPresenter?.refreshData()

        mListRv.run {
            // The divider is 0.5dp tall with 12dp margins, converted to pixels using the
            // activity's display density.
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@AuthorListFragment.context)
                    .colorResId(R.color.primary_display_text_divider_bg)
                    .size(activity.dip(0.5f))
                    .margin(activity.dip(12))
                    .build()
            )
        }
    }

    override val mEmptyText = "您还没有关注哦"

    override val enableAddListDivider: Boolean = false

    override val contentLayoutId = R.layout.fragment_author_list

    override fun listView(): RecyclerView = mListRv

    override fun swipeView(): SwipeRefreshLayout = mSwipe

    override fun listAdapter(): BaseQuickAdapter<Author, BaseViewHolder> = mListAdapter

    override fun onFocus(id: String) {
    }

    override fun onUnfocus(id: String) {
    }

}
