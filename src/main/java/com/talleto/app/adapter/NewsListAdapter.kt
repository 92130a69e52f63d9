/*
 * An abstract single-layout news list that hands row binding to NewsItemHelper and turns row taps
 * into onNewsClick calls that subclasses implement.
 */
package com.talleto.app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.factory.model.api.News
import com.talleto.app.helper.NewsItemHelper

abstract class NewsListAdapter : BaseQuickAdapter<News, BaseViewHolder>(R.layout.item_news_1) {

    init {
        setOnItemClickListener { adapter, view, position ->
            getItem(position)?.let {
                onNewsClick(it)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: News) {
        NewsItemHelper.initView(mContext, helper, item)
    }

    protected abstract fun onNewsClick(news:News)

}
