/*
 * Shows a vertical list of columns, each row with an icon, title, summary, article count and one
 * of two subscription buttons chosen by the row's follow value. initWidget binds the lazily built
 * adapter to mListRv and registers this fragment as its click listener. initData then asks the
 * presenter made in initPresenter for the list, which arrives through showColumnList and replaces
 * the adapter's data. A click flips follow between 1 and 2 and swaps the buttons at once, then
 * sends saveColumn or removeColumn through ColumnHelper.
 */
package com.talleto.app.page.tag

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.app.BasePresenterFragment
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.factory.data.helper.ColumnHelper
import com.talleto.app.factory.model.api.FollowListReq
import com.talleto.app.factory.model.api.FollowTag
import com.talleto.app.factory.model.api.HomeColumn
import com.talleto.app.factory.presenter.tag.FirstColumnPresenter
import com.talleto.app.factory.presenter.tag.TagContract
import kotlinx.android.synthetic.main.fragment_tag.*
import java.util.HashSet

class TagFirstColumnFragment : BasePresenterFragment<TagContract.IColumnPresenter>(), TagContract.IColumnView, BaseQuickAdapter.OnItemClickListener {
    override val contentLayoutId = R.layout.fragment_tag

    /**
     * Built on first access; that first access, in initWidget, binds it to mListRv.
     */
    private val mListAdapter by lazy {
        object : BaseQuickAdapter<HomeColumn, BaseViewHolder>(R.layout.item_first_tag_column) {
            override fun convert(helper: BaseViewHolder, item: HomeColumn) {
                helper.setText(R.id.mColumnTitleTv, item.name)
                        .setText(R.id.mColumnDesTv, item.summary)
                        .setText(R.id.mAmountTv, "${item.article_number}篇文章")
                GlideApp.with(activity as Context).load(item.avatar).into(helper.getView<ImageView>(R.id.mColumnIconIv))
                // Only follow equal to 2 shows mSubscriptionBtn; every other value, 1 included,
                // shows mUnSubscriptionBtn.
                if (item.follow == 2) {
                    showSubscript(true, helper)
                } else {
                    showSubscript(false, helper)
                }

            }
        }
    }

    /**
     * Replaces the whole row list with the given one, so the rows come only from the latest call.
     */
    override fun showColumnList(list: List<HomeColumn>, follow: HashSet<String>) {
        mListAdapter.setNewData(list)
        mListAdapter.notifyDataSetChanged()
    }


    /**
     * Both item.follow and the row change before the request returns. On failure showError runs
     * and the flag and visibility go back.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        val item = adapter?.getItem(position) as HomeColumn
        if (item.follow == 2) {
            item.follow = 1
            showSubscript(false, view)
            // Leaving follow 2 goes with saveColumn, and entering follow 2 goes with removeColumn
            // below; in both cases the id is sent as a string with the column type.
            ColumnHelper.saveColumn(FollowListReq(item.id.toString(), FollowTag.TYPE_COLUMN),
                    { }, { item.follow = 2; showSubscript(true, view); showError(it) })
        } else {
            item.follow = 2
            showSubscript(true, view)
            ColumnHelper.removeColumn(FollowListReq(item.id.toString(), FollowTag.TYPE_COLUMN),
                    { }, { item.follow = 1; showSubscript(false, view); showError(it) })
        }

    }


    override fun initData() {
        super.initData()
        mPresenter?.getTheColumnList()
    }

    override fun initWidget() {
        super.initWidget()
        mListRv.layoutManager = LinearLayoutManager(context)
        mListAdapter.bindToRecyclerView(mListRv)
        mListAdapter.onItemClickListener = this
    }

    /**
     * Variant used while binding in convert, where the row views come through the holder.
     */
    private fun showSubscript(show: Boolean, helper: BaseViewHolder) {
        if (show) {
            helper.getView<TextView>(R.id.mSubscriptionBtn).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.mUnSubscriptionBtn).visibility = View.GONE
        } else {
            // INVISIBLE keeps mSubscriptionBtn's space in the layout, while the GONE in the other
            // branch frees mUnSubscriptionBtn's space.
            helper.getView<TextView>(R.id.mSubscriptionBtn).visibility = View.INVISIBLE
            helper.getView<ImageView>(R.id.mUnSubscriptionBtn).visibility = View.VISIBLE
        }
    }

    /**
     * Same toggle for the raw row view that onItemClick receives; it uses findViewById because no
     * holder is at hand there.
     */
    private fun showSubscript(show: Boolean, helper: View) {
        if (show) {
            helper.findViewById<TextView>(R.id.mSubscriptionBtn).visibility = View.VISIBLE
            helper.findViewById<ImageView>(R.id.mUnSubscriptionBtn).visibility = View.GONE
        } else {
            helper.findViewById<TextView>(R.id.mSubscriptionBtn).visibility = View.INVISIBLE
            helper.findViewById<ImageView>(R.id.mUnSubscriptionBtn).visibility = View.VISIBLE
        }
    }

    override fun initPresenter(): TagContract.IColumnPresenter {
        return FirstColumnPresenter(this)
    }
}
