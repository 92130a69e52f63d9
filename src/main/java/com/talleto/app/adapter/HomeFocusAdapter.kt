/*
 * Adapter whose rows are bound entirely by NewsItemHelper.initView, given the adapter's context,
 * the row holder and the News item, on the item_news_1 layout.
 */
package com.talleto.app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.factory.model.api.News
import com.talleto.app.helper.NewsItemHelper

/**
 * 首页关注列表适配器：关注的作者、标签和专栏的新闻，行与其它新闻列表相同
 */
class HomeFocusAdapter : BaseQuickAdapter<News, BaseViewHolder>(R.layout.item_news_1) {

    override fun convert(helper: BaseViewHolder, item: News) {
        NewsItemHelper.initView(mContext, helper, item)
    }
}
