/*
 * Shows the tags the user follows in a vertical list and opens a tag's detail screen on tap.
 * initPresenter creates a TagPresenter bound to this view, initData asks it for the followed tags,
 * and the presenter answers through showLabelList, which swaps the adapter's data. initWidget
 * binds the lazily built adapter to mListRv with its click listener and empty view. Tapping a row
 * starts TagDetailActivity for a result, and a matching result runs the same fetch again to
 * refresh the list.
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
import com.talleto.app.factory.presenter.tag.TagContract
import com.talleto.app.factory.presenter.tag.TagPresenter
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_tag.*

class TagTagFragment : BasePresenterFragment<TagContract.ITagLabelPresenter>(), TagContract.ITagTagView,
        BaseQuickAdapter.OnItemClickListener {

    // The fragment_tag layout id, served as contentLayoutId.
    override val contentLayoutId = R.layout.fragment_tag
    // Built on first use; each row shows a tag's name and loads its avatar through Glide into the
    // item_tag_tag layout.
    private val mListAdapter by lazy {
        object : BaseQuickAdapter<FollowTag, BaseViewHolder>(R.layout.item_tag_tag) {
            override fun convert(helper: BaseViewHolder, item: FollowTag) {
                helper.setText(R.id.mNicknameTv, item.name)
                GlideApp.with(activity).load(item.avatar).into(helper.getView<ImageView>(R.id.mAvatarIv))
            }

            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                val none = recyclerView.resources.getDrawable(R.drawable.divider_main_home_none)
                val line = recyclerView.resources.getDrawable(R.drawable.divider_main_home_line)
                val divider = HorizontalDividerItemDecoration
                        .Builder(recyclerView.context)
                        .drawableProvider(object : FlexibleDividerDecoration.DrawableProvider {
                            // Picks the divider per position: the none drawable when the position
                            // equals the adapter's itemCount, and the line drawable for any other
                            // position.
                            override fun drawableProvider(position: Int, parent: RecyclerView): Drawable {
                                return if (position == parent.adapter.itemCount) none else line
                            }
                        })
                        .build()
                recyclerView.addItemDecoration(divider)
            }
        }
    }

    override fun showLabelList(list: List<FollowTag>) {
        mListAdapter.setNewData(list)
        mListAdapter.notifyDataSetChanged()
    }

    override fun initPresenter(): TagContract.ITagLabelPresenter {
        return TagPresenter(this)
    }

    override fun initData() {
        super.initData()
        // If no presenter is set, nothing is fetched and the list stays empty.
        mPresenter?.getTheFollowLabelList()
    }

    override fun initWidget() {
        super.initWidget()
        mListRv.layoutManager = LinearLayoutManager(context)
        // Binding sets the adapter on mListRv, which runs onAttachedToRecyclerView above and so
        // adds the divider decoration.
        mListAdapter.bindToRecyclerView(mListRv)
        mListAdapter.onItemClickListener = this
        // The empty_focus layout is shown while the data list is empty.
        mListAdapter.setEmptyView(R.layout.empty_focus)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = adapter?.getItem(position) as FollowTag
        activity?.let {
            // Passes the tag's object_id as a string under KEY_COLUMN_ID, with request code 2,
            // which onActivityResult checks.
            startActivityForResult(
                    Intent(it, TagDetailActivity::class.java).putExtra("KEY_COLUMN_ID", item.object_id.toString()),
                    2)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 2 coming back with result 200 fetches the followed list again; any other
        // pair changes nothing.
        if (requestCode == 2 && resultCode == 200) {
            mPresenter?.getTheFollowLabelList()
        }
    }

}
