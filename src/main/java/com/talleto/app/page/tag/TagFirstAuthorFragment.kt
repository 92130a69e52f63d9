/*
 * Shows a three-column grid of authors from a presenter and lets each cell toggle its follow value
 * both in the list and on the server through ColumnHelper. initWidget binds the adapter to
 * mListRv, initData asks the presenter for authors, and the presenter hands them back through
 * showAuthorList. Each cell's two buttons depend only on the author's follow field, and both
 * showSubscript overloads keep exactly one of them visible.
 */
package com.talleto.app.page.tag

import android.support.v7.widget.GridLayoutManager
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
import com.talleto.app.factory.model.api.HomeAuthor
import com.talleto.app.factory.presenter.tag.FirstAuthorPresenter
import com.talleto.app.factory.presenter.tag.TagContract
import kotlinx.android.synthetic.main.fragment_tag.*

class TagFirstAuthorFragment : BasePresenterFragment<TagContract.IAuthorPresenter>(), TagContract.IAuthorView,
        BaseQuickAdapter.OnItemClickListener {


    override val contentLayoutId: Int = R.layout.fragment_tag

    // Lazy, so the adapter is built on first use in initWidget; convert uses activity!!, which
    // throws if the fragment has no activity.
    private val mListAdapter by lazy {
        object : BaseQuickAdapter<HomeAuthor, BaseViewHolder>(R.layout.item_first_tag_author) {

            override fun convert(helper: BaseViewHolder, item: HomeAuthor) {
                helper.setText(R.id.mAuthorNameTv, item.name)
                helper.setText(R.id.mAuthorItemTv, item.sign)

                GlideApp.with(activity!!).load(item.avatar).into(helper.getView<ImageView>(R.id.mAvatarIv))
                // For example, follow 2 shows mSubscriptionBtn, while 1 or any other value shows
                // mUnSubscriptionBtn.
                if (item.follow == 2) {
                    showSubscript(true, helper)
                } else {
                    showSubscript(false, helper)
                }
            }
        }
    }

    // Toggles the follow state of the clicked author and syncs it with the server
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // A null adapter makes this cast throw, because null is cast to a non-null HomeAuthor.
        val author: HomeAuthor = adapter?.getItem(position) as HomeAuthor
        if (author.follow == 2) {
            author.follow = 1
            showSubscript(false, view)
            // The row is updated before the server call. On failure the error is shown and the
            // row and follow go back.
            ColumnHelper.saveColumn(FollowListReq(author.id.toString(), author.type.toString()), {

            }, {
                author.follow = 2
                showSubscript(true, view)
                showError(it)
            })
        } else {
            author.follow = 2
            showSubscript(true, view)
            // This branch mirrors the one above: follow becomes 2 first, and a failed removeColumn
            // puts it back to 1.
            ColumnHelper.removeColumn(FollowListReq(author.id.toString(), author.type.toString()), {

            }, {
                author.follow = 1
                showSubscript(false, view)
                showError(it)
            })
        }

    }


    override fun initData() {
        super.initData()
        // If mPresenter is null, no list is requested and the grid stays empty.
        mPresenter?.getTheAuthorList()

    }


    override fun initWidget() {
        super.initWidget()
        mListRv.layoutManager = GridLayoutManager(context, 3)
        mListAdapter.bindToRecyclerView(mListRv)
        mListAdapter.onItemClickListener = this
    }


    override fun showAuthorList(list: List<HomeAuthor>) {
        // setNewData replaces the whole list, so each call drops the earlier authors.
        mListAdapter.setNewData(list)
        mListAdapter.notifyDataSetChanged()
    }

    // Used while binding a row in convert, where the holder caches the looked-up views.
    private fun showSubscript(show: Boolean, helper: BaseViewHolder) {
        if (show) {
            helper.getView<TextView>(R.id.mSubscriptionBtn).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.mUnSubscriptionBtn).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.mSubscriptionBtn).visibility = View.GONE
            helper.getView<ImageView>(R.id.mUnSubscriptionBtn).visibility = View.VISIBLE
        }
    }

    // Used from onItemClick, which only has the clicked cell's root view, so it searches that
    // view's children directly.
    private fun showSubscript(show: Boolean, helper: View) {
        if (show) {
            helper.findViewById<TextView>(R.id.mSubscriptionBtn).visibility = View.VISIBLE
            helper.findViewById<ImageView>(R.id.mUnSubscriptionBtn).visibility = View.GONE
        } else {
            helper.findViewById<TextView>(R.id.mSubscriptionBtn).visibility = View.GONE
            helper.findViewById<ImageView>(R.id.mUnSubscriptionBtn).visibility = View.VISIBLE
        }
    }

    // Passing this fragment as the view is what lets the presenter's result reach showAuthorList.
    override fun initPresenter(): TagContract.IAuthorPresenter {
        return FirstAuthorPresenter(this)
    }


}
