/*
 * Shows labels in a three-column grid whose text cell is marked selected when the label's follow
 * is 1. Setup runs as on the column page: initWidget binds the adapter and the click listener,
 * initData asks the FirstTagPresenter for labels, and showLabelList replaces the data. A click
 * flips the selection, puts a copy with the new follow into the adapter's list, and sends saveTag
 * or removeTag through TagHelper.
 */
package com.talleto.app.page.tag

import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.app.BasePresenterFragment
import com.talleto.app.factory.data.helper.TagHelper
import com.talleto.app.factory.model.api.FollowListReq
import com.talleto.app.factory.model.api.FollowTag
import com.talleto.app.factory.model.api.HomeLabel
import com.talleto.app.factory.presenter.tag.FirstTagPresenter
import com.talleto.app.factory.presenter.tag.TagContract
import kotlinx.android.synthetic.main.fragment_tag.*
import java.util.HashSet

class TagFirstTagFragment : BasePresenterFragment<TagContract.ILabelPresenter>(), TagContract.ITagView, BaseQuickAdapter.OnItemClickListener {

    override val contentLayoutId = R.layout.fragment_tag

    private val mListAdapter by lazy {
        object : BaseQuickAdapter<HomeLabel, BaseViewHolder>(R.layout.item_first_tag_tag) {
            override fun convert(helper: BaseViewHolder, item: HomeLabel) {
                val textView = helper.getView<TextView>(R.id.mColumnDesTv)
                helper.setText(R.id.mColumnDesTv, item.name)
                // A follow of 1 selects the text; 2 or any other value leaves it unselected.
                textView.isSelected = item.follow == 1
            }
        }
    }

    override fun initPresenter(): TagContract.ILabelPresenter {
        return FirstTagPresenter(this)
    }

    override fun initData() {
        super.initData()
        mPresenter?.getTheLabelList()
    }

    override fun initWidget() {
        super.initWidget()
        // Three labels per row.
        mListRv.layoutManager = GridLayoutManager(context, 3)
        mListAdapter.bindToRecyclerView(mListRv)
        mListAdapter.onItemClickListener = this
    }

    override fun showLabelList(list: List<HomeLabel>, follow: HashSet<String>) {
        mListAdapter.setNewData(list)
        mListAdapter.notifyDataSetChanged()
    }

    /**
     * Toggles the clicked view's selected state and the item's follow with it, so rebinding this
     * row keeps the new state. A failed request only calls showError. view is assumed non-null.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = adapter?.getItem(position) as HomeLabel
        // An unselected view leads to a save, and follow becomes 1, the value that convert treats
        // as selected.
        if (!view!!.isSelected) {
            view.isSelected = true
            // The HomeLabel is replaced by a copy rather than changed in place; the request below
            // still uses item, whose id the copy shares. No notify call follows, since the view
            // was already updated above.
            mListAdapter.data[position] = item.copy(follow = 1)
            TagHelper.saveTag(FollowListReq(item.id.toString(), FollowTag.TYPE_TAG),
                    { }, { showError(it) })
        } else {
            view.isSelected = false
            // Deselecting stores follow 2, which convert shows as unselected on the next bind.
            mListAdapter.data[position] = item.copy(follow = 2)
            TagHelper.removeTag(FollowListReq(item.id.toString(), FollowTag.TYPE_TAG),
                    { }, { showError(it) })
        }

    }

}
