/*
 * Lists the tags the user follows, each row with a follow toggle. The adapter's callbacks send row
 * taps to TagDetailActivity and toggle presses to the presenter's subscribe or unsubscribe. The
 * adapter changes only when the presenter reports back through onSubscribed or onUnsubscribed,
 * which then call bindTag or unBindTag for that id. initData asks for the first page. Later pages
 * are added to the list in onGotLoadMoreData, which ends load-more on an empty page.
 */
package com.talleto.app.page.label

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.adapter.FocusTagListAdapter
import com.talleto.app.factory.model.api.Tag
import com.talleto.app.factory.presenter.user.TagListContract
import com.talleto.app.factory.presenter.user.TagListPresenter
import com.talleto.app.page.base.BaseListPresenterActivity
import com.talleto.app.page.tag.TagDetailActivity
import kotlinx.android.synthetic.main.activity_focus_tag.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class FocusTagActivity : BaseListPresenterActivity<Tag, TagListContract.IPresenter>(), TagListContract.IView {

    override val mEmptyText: String = "还没有关注的标签"

    /**
     * Row taps and follow toggles are handled by the adapter callbacks below, and there is no
     * onItemClick override here.
     */
    override val enableAddListDivider: Boolean = false
    override val enableAddLayoutManager: Boolean = false
    override val enableSetItemClickListener: Boolean = false
    override val enableSetItemChildClickListener: Boolean = false
    override val activityName: String = "关注的标签"

    override val contentLayoutId: Int = R.layout.activity_focus_tag

    private val mListAdapter by lazy {
        FocusTagListAdapter {
            onTagClick = {
                TagDetailActivity.show(this@FocusTagActivity, it.tagId)
            }
            // A press only sends the request, so the row's bound state changes later in
            // onSubscribed or onUnsubscribed, when the presenter confirms.
            onFocusBtnClick = { item, focus ->
                if (focus) {
                    mPresenter?.subscribe(item.tagId)
                } else {
                    mPresenter?.unsubscribe(item.tagId)
                }
            }
        }
    }

    override fun listAdapter(): BaseQuickAdapter<Tag, BaseViewHolder> {
        return mListAdapter
    }

    override fun listView(): RecyclerView {
        return mListRv
    }

    override fun swipeView(): SwipeRefreshLayout {
        return mSwipe
    }

    override fun initPresenter(): TagListContract.IPresenter {
        return TagListPresenter(this, true)
    }

    override fun initWidget() {
        super.initWidget()
        mBackBtn.onClick {
            finish()
        }
        tv_title.text = "我关注的标签"
    }

    override fun initData() {
        super.initData()
        mPresenter?.refreshData()
    }

    override fun onSubscribed(id: String) {
        super.onSubscribed(id)
        // The base handling runs first, then the row for this tag id is marked as bound.
        mListAdapter.bindTag(id)
    }

    override fun onUnsubscribed(id: String) {
        super.onUnsubscribed(id)
        mListAdapter.unBindTag(id)
    }

    /**
     * New rows are appended before the page size is checked. For example, an empty page adds
     * nothing and calls loadMoreEnd(true), which stops further loading and hides the footer. A
     * page of 10 tags is appended and load-more stays open.
     */
    override fun onGotLoadMoreData(m: List<Tag>) {
        mListAdapter.loadMoreComplete()
        mListAdapter.addData(m)
        when (m.isEmpty()) {
            true -> mListAdapter.loadMoreEnd(true)
            false -> mListAdapter.loadMoreComplete()
        }
    }


    companion object {
        /**
         * This uses Anko's startActivity and passes no extras.
         */
        fun show(activity: Activity) {
            activity.startActivity<FocusTagActivity>()
        }

    }

}
