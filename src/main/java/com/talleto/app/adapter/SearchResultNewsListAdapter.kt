/*
 * Binds search-result rows, parsing the title and summary as HTML and showing the label name and
 * start time as they are.
 */
package com.talleto.app.adapter

import android.text.Html

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.factory.model.api.News

class SearchResultNewsListAdapter : BaseQuickAdapter<News, BaseViewHolder>(R.layout.item_news_4) {
    override fun convert(helper: BaseViewHolder, item: News) {
        // If label is null, the template inserts the text null.
        val from = "来自标签：${item.label?.name}"
        helper.setText(R.id.mTitleTv, Html.fromHtml(item.name))
                .setText(R.id.mSummaryTv, Html.fromHtml(item.summary))
                .setText(R.id.mSourceTv, from)
                .setText(R.id.mPublishTimeTv, item.start_time)
    }
}
