/*
 * Shows a list of messages that works in one of two modes. In list mode, a tapped row asks the
 * presenter to mark it read, and only the onMsgRead callback updates the row and hands it to the
 * subclass's gotoNewPage. In clearable mode, a tap toggles the row's checkbox into the item's
 * isChecked flag, and removeSelected sends the checked ids to the presenter; onMsgDeleted then
 * reloads the list. The inner adapter passes the current clearable and allChecked flags to the
 * subclass's convert on every bind, so each toggle calls notifyDataSetChanged to redraw all rows.
 * onGetMessage records whether anything can be deleted and, while this page is visible, updates
 * the host MessageActivity's menu.
 */
package com.talleto.app.page.message

import android.support.annotation.LayoutRes
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.factory.model.api.Message
import com.talleto.app.factory.presenter.user.MessageContract
import com.talleto.app.page.IClearable
import com.talleto.app.page.IDeleteable
import com.talleto.app.page.base.BaseListPresenterFragment
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import org.jetbrains.anko.dip

abstract class BaseMessageFragment : BaseListPresenterFragment<Message, MessageContract.IPresenter>(),
        MessageContract.IView, IClearable, IDeleteable {

    /**
     * Read by onItemClick and by every row bind; toggleClearable changes it and redraws the rows,
     * while setClearable only stores it.
     */
    private var clearable: Boolean = false
    private var deleteable: Boolean = false
    /**
     * Never read directly; it only reaches rows as an argument to the subclass's convert.
     */
    private var allChecked: Boolean = false
    override var enableAddListDivider = false
    override val contentLayoutId: Int = R.layout.fragment_message_personal

    /**
     * 处理在列表状态或可清理状态下的item点击事件，决定如果跳转到详情页面
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 清理状态
        if (clearable) {
            // 识别点击了哪一个ckx
            val cb = view.findViewById<CheckBox>(R.id.mCheckBox)
            // The new checkbox state is copied into the item so that removeSelected sees it even
            // after the row view is recycled.
            cb.toggle()
            mListAdapter.getItem(position)?.isChecked = cb.isChecked
            return
        }

        // 列表状态
        val msg = mListAdapter.getItem(position) ?: return

        mPresenter?.readMsg(msg.id.toString())
    }

    /*
    数据回传
     */

    /**
     * 根据id切换条目的显示状态
     *
     */
    override fun onMsgRead(msgId: String) {
        // Ids are matched by their string form, as the presenter reports them. A message no longer
        // in the list gives -1 and stops here.
        var index = mListAdapter.data.indexOfFirst { it.id.toString() == msgId }
        if (index == -1) return

        // 获取并修改当前item的内容
        val msg = mListAdapter.getItem(index) ?: return
        // The value is set before notifyItemChanged so the rebind shows the updated state.
        msg.is_look = 2

        // 更新当前item
        mListAdapter.notifyItemChanged(index)

        gotoNewPage(msg)
    }

    /**
     * 刷新一次数据，用以清除界面上已经删除的条目
     */
    override fun onMsgDeleted(msgIds: List<String>) {
        // The whole list is reloaded rather than removing rows locally.
        mPresenter?.refreshData()
    }

    /**
     * 切换可清理状态，刷新所有条目
     */
    override fun toggleClearable(enable: Boolean) {
        clearable = enable
        mListAdapter.notifyDataSetChanged()
    }

    override fun onGetMessage(message: List<Message>) {
        // An empty result gives false, so the page that is shown hides its menu.
        setDeleteable(message.isNotEmpty())
        // 在拿到消息数据后，就处理右上角菜单的状态
        val activity = activity as MessageActivity
        // The page shown offers the menu once it has messages and hides it when it has none, and
        // leaves edit mode; a page behind it leaves the menu and edit mode alone.
        if (userVisibleHint) {
            activity.toggleRightMenu(isDeleteable())
            activity.resetFragmentData()
        }
    }

    override fun isDeleteable(): Boolean = deleteable

    override fun setDeleteable(deleteable: Boolean) {
        this.deleteable = deleteable
    }

    /**
     * 切换可删除状态，刷新所有条目
     */
    override fun toggleCheckAll(enable: Boolean) {
        allChecked = enable
        mListAdapter.notifyDataSetChanged()
    }

    override fun isClearable(): Boolean = clearable

    override fun setClearable(clearable: Boolean) {
        this.clearable = clearable
    }

    override fun removeSelected() {
        // Checked items with ids 5 and 9 yield ["5", "9"]. With nothing checked, an empty list is
        // still passed to deleteMsgs.
        val ids = mListAdapter.data
                .filter { it.isChecked }
                .map { it.id.toString() }
                .filter { it.isNotBlank() }

        mPresenter?.deleteMsgs(ids)
    }

    /*
    基础细节实现
     */

    override fun initWidget() {
        super.initWidget()
        mListAdapter.setEmptyView(R.layout.empty_message)
    }
    
    /*
    适配相关实现
     */
    @get:LayoutRes
    protected abstract val itemLayoutId: Int

    override fun provideListAdapter(): BaseQuickAdapter<Message, BaseViewHolder> = mListAdapter
    /**
     * view!! requires the fragment's view to exist, so this works only between view creation and
     * destruction.
     */
    override fun listView(): RecyclerView = view!!.findViewById(R.id.mListRv)
    override fun listAdapter(): BaseQuickAdapter<Message, BaseViewHolder> = mListAdapter
    override fun swipeView(): SwipeRefreshLayout = view!!.findViewById(R.id.mSwipe)

    /**
     * 适配器
     */
    private val mListAdapter: MessageAdapter by lazy {
        MessageAdapter(itemLayoutId)
    }

    override fun onFirstInit() {
        super.onFirstInit()
        // 执行刷新
        mPresenter?.refreshData()
    }

    inner class MessageAdapter(@LayoutRes itemLayoutId: Int) : BaseQuickAdapter<Message, BaseViewHolder>(itemLayoutId) {
        override fun convert(helper: BaseViewHolder?, item: Message?) {
            if (helper == null || item == null) return
            // Flags are read at bind time, so a full refresh after a toggle redraws every row in
            // the new mode.
            this@BaseMessageFragment.convert(helper, item, clearable, allChecked)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            // 添加分割线
            val context = recyclerView.context
            // The divider is added on each attach to a RecyclerView; anko's dip converts 12dp to
            // pixels for the margin.
            recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                    .margin(activity!!.dip(12))
                    .drawable(R.drawable.divider_horizontal_primary_display_text)
                    .build())
        }
    }

    protected abstract fun gotoNewPage(msg: Message)
    protected abstract fun convert(helper: BaseViewHolder, item: Message, clearable: Boolean, allChecked: Boolean)
}
