/*
 * Shows the user's collected videos in a pull-to-refresh list with a selection mode for deleting
 * entries. The presenter is built with a page-"1" request, and it is asked to refresh in initData
 * and again after items are removed. The adapter, list view and swipe view are handed to the base
 * fragment. A clearable flag decides two things: whether rows show a checkbox, and whether a tap
 * toggles the item's isChecked or opens the video full screen. removeSelected sends the checked
 * ids to the presenter.
 */
package com.talleto.app.page.collection

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.ext.toGone
import com.talleto.app.ext.toVisible
import com.talleto.app.factory.model.api.CollectionVideoItem
import com.talleto.app.factory.model.api.VideosListReq
import com.talleto.app.factory.presenter.user.CollectionContract
import com.talleto.app.factory.presenter.user.CollectionVideoPresenter
import com.talleto.app.helper.ArticleListItemHelper
import com.talleto.app.page.IClearable
import com.talleto.app.page.base.BaseListPresenterFragment
import com.talleto.app.page.video.FullScreenActivity
import java.util.Locale

class CollectionVideoFragment : BaseListPresenterFragment<CollectionVideoItem, CollectionContract.IPresenter>(), CollectionContract.IVideoView , IClearable{

    override fun initPresenter(): CollectionContract.IPresenter {
        // The lazy request is created on first access, so it is ready here even though it is
        // declared further down.
        return CollectionVideoPresenter(this, mVideosListReq)
    }
    private val mListAdapter by lazy {
        object : BaseQuickAdapter<CollectionVideoItem, BaseViewHolder>(R.layout.item_news_6) {
            override fun convert(helper: BaseViewHolder, item: CollectionVideoItem) {
                ArticleListItemHelper.initVideoView(mContext,helper, item)
                // Checkbox visibility is read from the fragment-wide flag on each bind, so
                // existing rows change only when they are rebound.
                if (clearable) {
                    helper.getView<View>(R.id.mCheckBox).toVisible()
                } else {
                    helper.getView<View>(R.id.mCheckBox).toGone()
                }
                // The tick comes from the item rather than the recycled view, so reused holders
                // never show another row's state.
                helper.setChecked(R.id.mCheckBox, item.isChecked)
            }
        }
    }
    override fun onItemsRemoved(ids: List<String>) {
        // After a removal the list reloads from the start, and any pending load-more is marked
        // finished.
        mPresenter?.refreshData()
        mListAdapter.loadMoreComplete()
    }

    override fun initWidget() {
        super.initWidget()
        mListAdapter.setEmptyView(R.layout.empty_collection)
    }

    // only the third argument is given, the first two keep their defaults
    private val mVideosListReq by lazy { VideosListReq(page = "1") }

    override val contentLayoutId: Int
        get() = R.layout.fragment_collection

    private var clearable: Boolean = false

    override fun isClearable(): Boolean = clearable

    /**
     * Unlike toggleClearable, this only stores the flag, so visible rows keep their old checkbox
     * until rebound.
     */
    override fun setClearable(clearable: Boolean) {
        this.clearable = clearable
    }

    override fun initData() {
        super.initData()
        mPresenter?.refreshData()
    }

    override fun listAdapter(): BaseQuickAdapter<CollectionVideoItem, BaseViewHolder> {
        return mListAdapter
    }

    override fun listView(): RecyclerView {
        // view!! throws if this is called while the fragment has no view.
        return view!!.findViewById(R.id.mListRv)
    }

    override fun swipeView(): SwipeRefreshLayout {
        return view!!.findViewById(R.id.mSwipe)
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (clearable) {
            // The item gets the inverse of the box's current state, then the box is toggled so
            // both agree; an unchecked box sets isChecked to true and becomes checked.
            val checkBox = view.findViewById<View>(R.id.mCheckBox) as CheckBox
            val isChecked = checkBox.isChecked
            mListAdapter.getItem(position)?.isChecked = !isChecked
            checkBox.toggle()
        } else {
            activity?:return
            FullScreenActivity.show(activity as Context,mListAdapter.getItem(position)?.address,mListAdapter.getItem(position)?.title)
        }
    }


    override fun toggleClearable(enable: Boolean) {
        clearable = enable
        mListAdapter.notifyDataSetChanged()
    }

    override fun removeSelected() {
        // Only items currently loaded in the adapter are considered.
        val ids = mListAdapter.data.filter {
            it.isChecked
        }.map {
            it.id.toString()
        }
        // With nothing checked, the presenter is not called.
        if (ids.isEmpty()) {
            return
        }
        mPresenter?.remove(ids)
    }

    /**
     * 转换时间的函数
     */
    fun stringForTime(timeMs: Long): String {
        // Integer division drops leftover milliseconds: 3,725,000 ms gives "1:02:05", while 65,000
        // ms gives "01:05".
        val totalSeconds = timeMs / 1000

        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        return if (hours > 0) {
            String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }
}
