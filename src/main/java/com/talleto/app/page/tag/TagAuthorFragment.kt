/*
 * Shows the authors the user follows as a vertical list, reopening an author's details on tap.
 * initWidget binds the lazily built adapter to mListRv, and initData asks the AuthorPresenter for
 * the list. The presenter's reply arrives through showAuthorList, which swaps the adapter's data.
 * A tap starts AuthorDetailActivity with request code 2. A result of 200 from that screen requests
 * the list again, so the same fetch-and-show path runs once more.
 */
package com.talleto.app.page.tag

import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.app.BasePresenterFragment
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.factory.model.api.FollowTag
import com.talleto.app.factory.presenter.tag.AuthorPresenter
import com.talleto.app.factory.presenter.tag.TagContract
import com.talleto.app.page.author.AuthorDetailActivity
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_tag.*

class TagAuthorFragment : BasePresenterFragment<TagContract.ITagAuthorPresenter>(), TagContract.ITagAuthorView, BaseQuickAdapter.OnItemClickListener {

    // Created on first use, which is initWidget's bind call, so the divider decoration below is
    // added when that bind attaches the adapter.
    private val mListAdapter by lazy {
        object : BaseQuickAdapter<FollowTag, BaseViewHolder>(R.layout.item_tag_author) {
            override fun convert(helper: BaseViewHolder, item: FollowTag) {
                helper.setText(R.id.mAuthorNameTv, item.name)
                        .setText(R.id.mSummaryTv, item.sign)

                // activity!! means rows may only bind while the fragment is attached to an
                // activity.
                GlideApp.with(activity!!)
                        .load(item.avatar)
                        .into(helper.getView<ImageView>(R.id.mAvatarIv))
            }

            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)

                val transparentDrawable = recyclerView.resources.getDrawable(R.drawable.divider_main_home_none)
                val dividerDrawable = recyclerView.resources.getDrawable(R.drawable.divider_main_home_line)
                recyclerView.addItemDecoration(
                        HorizontalDividerItemDecoration.Builder(recyclerView.context)
                                .drawableProvider(object : FlexibleDividerDecoration.DrawableProvider {
                                    // Only a position equal to the adapter's item count gets the
                                    // transparent drawable. With 3 items, positions 0 to 2 get the
                                    // line and only position 3 would get none.
                                    override fun drawableProvider(position: Int, recyclerView: RecyclerView): Drawable {
                                        return if (position == recyclerView.adapter.itemCount)
                                            transparentDrawable
                                        else
                                            dividerDrawable
                                    }
                                }).build()
                )
            }
        }
    }


    override val contentLayoutId = R.layout.fragment_tag

    // Called by the presenter with the full list, which replaces whatever the adapter held before.
    override fun showAuthorList(list: List<FollowTag>) {
        mListAdapter.setNewData(list)
        mListAdapter.notifyDataSetChanged()
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // Reads the tapped row's FollowTag, whose object_id and type are passed to the detail
        // screen as strings.
        val tag = adapter?.getItem(position) as FollowTag
        activity?.let {

            startActivityForResult(
                    Intent(it, AuthorDetailActivity::class.java)
                            .putExtra("KEY_AUTHOR_ID", tag.object_id.toString())
                            .putExtra("KET_AUTHOR_TYPE", tag.type.toString())
                    , 2
            )
        }
    }


    // Request code 2 matches the one used in onItemClick.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2 && resultCode == 200) {
            mPresenter?.getTheFollowAuthorList()
        }
    }

    override fun initData() {
        super.initData()
        mPresenter?.getTheFollowAuthorList()
    }

    override fun initWidget() {
        super.initWidget()

        // The layout manager is set before binding so the list lays out vertically.
        mListRv.layoutManager = LinearLayoutManager(context)

        // setEmptyView by layout id inflates against the bound RecyclerView, so binding has to
        // come first.
        mListAdapter.bindToRecyclerView(mListRv)
        mListAdapter.onItemClickListener = this
        mListAdapter.setEmptyView(R.layout.empty_focus)
    }

    // The presenter gets this view, so its results return through showAuthorList.
    override fun initPresenter(): TagContract.ITagAuthorPresenter = AuthorPresenter(this)


}
