/*
 * Lists FAQ entries and opens the detail screen for the tapped one. initData asks the presenter
 * for the list before it sets up the RecyclerView and adapter. The result arrives in
 * onRequestFaqListSuccess, which swaps the adapter's data. Item clicks pass the entry's title and
 * content to FaqDetailActivity.
 */
package com.talleto.app.page.settings

import android.view.View
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.app.BasePresenterFragment
import com.talleto.app.factory.model.api.FaqItem
import com.talleto.app.factory.presenter.settings.SettingContract
import com.talleto.app.factory.presenter.settings.SettingPresenter
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_faq.*
import org.jetbrains.anko.dip

class FaqFragment : BasePresenterFragment<SettingContract.IPresenter>(),
        SettingContract.IView, BaseQuickAdapter.OnItemClickListener {

    /**
     * Lazy, so the adapter is built on first use in initData. Each row shows only the entry title.
     */
    private val mListAdapter by lazy {
        object : BaseQuickAdapter<FaqItem, BaseViewHolder>(R.layout.item_faq) {
            override fun convert(helper: BaseViewHolder, item: FaqItem) {
                helper.setText(R.id.mTitleTv, item.title)
            }
        }
    }

    override val contentLayoutId = R.layout.fragment_faq

    override fun initPresenter(): SettingContract.IPresenter {
        return SettingPresenter(this)
    }

    override fun initData() {
        super.initData()

        // 获取问题列表
        mPresenter?.requestFaqList()

        // 初始化
        mListRv.layoutManager = LinearLayoutManager(context)
        // Draws 0.5dp dividers inset by 12dp, including one below the last row.
        mListRv.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.primary_display_text_divider_bg)
                .margin(activity.dip(12))
                .size(activity.dip(0.5F))
                .showLastDivider()
                .build()
        )
        mListAdapter.onItemClickListener = this
        // Attaches the adapter to mListRv, so data from the earlier request appears whenever it
        // arrives.
        mListAdapter.bindToRecyclerView(mListRv)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // getItem yields null for an out-of-range position, and activity is null once the fragment
        // is detached, so either case skips navigation.
        val item = mListAdapter.getItem(position)
        item?.let {
            activity?.let { activity ->
                FaqDetailActivity.show(activity, item.title, item.content)
            }
        }
    }

    override fun onRequestFaqListSuccess(list: List<FaqItem>) {
        // Replaces rather than appends, so a repeated request shows only the latest list.
        mListAdapter.replaceData(list)
    }
}
