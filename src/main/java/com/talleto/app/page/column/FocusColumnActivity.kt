/*
 * Shows the columns the user follows as a refreshable list, using the shared list-activity base
 * with a FocusColumnPresenter behind it. Loading starts in initData through the presenter. Follow
 * and unfollow taps in the adapter only send requests to the presenter. The adapter's display
 * changes once the presenter calls back onFocused or onUnfocused with the column id.
 */
package com.talleto.app.page.column

import android.content.Context
import android.content.Intent

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.adapter.FocusColumnListAdapter
import com.talleto.app.factory.model.api.Column
import com.talleto.app.factory.presenter.column.FocusColumnContract
import com.talleto.app.factory.presenter.column.FocusColumnPresenter
import com.talleto.app.page.base.BaseListPresenterActivity
import com.talleto.app.page.vip.SpecialColumnActivity

import kotlinx.android.synthetic.main.activity_focus_column.*
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 关注的专栏列表
 *
 */
class FocusColumnActivity : BaseListPresenterActivity<Column, FocusColumnContract.IPresenter>()
        , FocusColumnContract.IView {

    companion object {
        fun show(context:Context) {
            context.startActivity(Intent(context , FocusColumnActivity::class.java))
        }
    }

    override val activityName = "关注的专栏页面"

    override val contentLayoutId = R.layout.activity_focus_column

    override val mEmptyText = "您还没有关注哦"

    override val enableAddListDivider = false

    override val enableSetItemChildClickListener = false

    /**
     * Item clicks are handled by the adapter's own onItemClick callback, so the base class's
     * listeners stay off.
     */
    override val enableSetItemClickListener = false

    //Adapter
    private val mListAdapter by lazy { FocusColumnListAdapter() {
        // mPresenter is nullable, so a tap made before the presenter exists sends nothing. The
        // row's state is not changed here.
        onFocus = {
            //通知关注一个专栏
            mPresenter?.focus(it.columnId)
        }
        onUnfocus = {
            //通知取消一个关注
            mPresenter?.unfocus(it.columnId)
        }
        onItemClick = {
            //查看专栏
            SpecialColumnActivity.show(this@FocusColumnActivity , it.columnId)
        }
    } }

    override fun listAdapter(): BaseQuickAdapter<Column, BaseViewHolder> = mListAdapter

    override fun listView() = mListRv

    override fun swipeView() = mSwipe

    override fun initPresenter(): FocusColumnContract.IPresenter = FocusColumnPresenter(this)

    override fun initWidget() {
        super.initWidget()
        //顶部栏
        mBackBtn.onClick { finish() }
        tv_title.text = "我关注的专栏"
    }

    /**
     * The first load runs only after the base setup in super.initData has finished.
     */
    override fun initData() {
        super.initData()

        //加载关注数据
        mPresenter?.refreshData()
    }

    override fun onFocused(id: String) {
        super.onFocused(id)
        // The adapter updates the row with this id only after the presenter reports that the
        // follow went through.
        mListAdapter.focus(id)
    }

    override fun onUnfocused(id: String) {
        super.onUnfocused(id)
        mListAdapter.unfocus(id)
    }
}
