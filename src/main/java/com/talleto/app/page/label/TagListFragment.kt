/*
 * Lists tags in one of two modes, fixed by the VIEW_TYPE_KEY argument that newInstance writes.
 * onAttach stores it in mViewType, and initPresenter turns it into a TagListPresenter flag that is
 * true only for VIEW_TYPE_MINE. Each row shows the tag name and a subscription button whose text
 * and selected state follow isBind. Tapping the row opens TagDetailActivity, while tapping the
 * button asks the presenter to subscribe or unsubscribe. initData requests the first refresh after
 * the base setup.
 */
package com.talleto.app.page.label

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.factory.model.api.Tag
import com.talleto.app.factory.presenter.user.TagListContract
import com.talleto.app.factory.presenter.user.TagListPresenter
import com.talleto.app.page.base.BaseListPresenterFragment
import com.talleto.app.page.tag.TagDetailActivity
import kotlin.properties.Delegates

/**
 * Fragment：按类型显示所有标签或我关注的标签列表
 */
class TagListFragment : BaseListPresenterFragment<Tag, TagListContract.IPresenter>(),
    TagListContract.IView {

    override val contentLayoutId: Int = R.layout.fragment_tag_list

    /**
     * notNull throws if read before onAttach assigns it, so initPresenter relies on onAttach
     * having run first.
     */
    private var mViewType: Int by Delegates.notNull()

    private val mListAdapter by lazy {
        object : BaseQuickAdapter<Tag, BaseViewHolder>(R.layout.item_tag) {
            override fun convert(helper: BaseViewHolder, item: Tag) {
                // isBind of 0 means not subscribed; any other value, not only 1, counts as
                // subscribed.
                val state = if (item.isBind == 0) "订阅" else "取消"
                helper.setText(R.id.mTagTv, item.tagName)
                    .setText(R.id.mSubscriptionBtn, state)
                    .addOnClickListener(R.id.mSubscriptionBtn)
                helper.getView<View>(R.id.mSubscriptionBtn).isSelected = item.isBind != 0
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val activity = activity ?: return
        val item = mListAdapter.getItem(position) ?: return
        // Rows without a tagId open nothing.
        val tagId = item.tagId ?: return
        TagDetailActivity.show(activity, tagId)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = mListAdapter.getItem(position) ?: return
        // Toggles by the current isBind: 0 subscribes, anything else unsubscribes; nothing is
        // called if no presenter is set.
        if (item.isBind == 0) {
            mPresenter?.subscribe(item.tagId)
        } else {
            mPresenter?.unsubscribe(item.tagId)
        }
    }

    override fun onAttach(context: Context?) {
        val arguments = arguments ?: return
        // A missing key falls back to VIEW_TYPE_ALL.
        mViewType = arguments.getInt(VIEW_TYPE_KEY, VIEW_TYPE_ALL)

        super.onAttach(context)
    }

    override fun initPresenter(): TagListContract.IPresenter {
        return TagListPresenter(this, mViewType == VIEW_TYPE_MINE)
    }

    override fun initData() {
        super.initData()
        mPresenter?.refreshData()
    }

    override fun listView(): RecyclerView {
        // Only valid once the fragment's view exists; view!! throws before onCreateView or after
        // the view is destroyed.
        return view!!.findViewById(R.id.mListRv)
    }

    override fun swipeView(): SwipeRefreshLayout {
        return view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipe)
    }

    override fun listAdapter(): BaseQuickAdapter<Tag, BaseViewHolder> {
        return mListAdapter
    }

    override fun onSubscribed(id: String) {}

    override fun onUnsubscribed(id: String) {}

    companion object {

        const val VIEW_TYPE_ALL = 1

        const val VIEW_TYPE_MINE = 2

        private const val VIEW_TYPE_KEY = "VIEW_TYPE_KEY"

        fun newInstance(viewType: Int): TagListFragment {
            return TagListFragment().apply {
                val bundle = Bundle()
                bundle.putInt(VIEW_TYPE_KEY, viewType)
                arguments = bundle
            }
        }
    }
}
