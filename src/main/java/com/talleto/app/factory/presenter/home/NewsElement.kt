/*
 * One row of a multi-type list. getItemType reports TYPE_NEWS whenever news is set, so a row with
 * both title and news counts as news. lineType starts as TYPE_DOWN and is mutable.
 */
package com.talleto.app.factory.presenter.home

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.talleto.app.factory.model.api.HomeQuickNews

data class NewsElement(
    val title: String?=null,
    val time: String?=null,
    val news: HomeQuickNews? = null,
    var lineType: NewsItemLineType = NewsItemLineType.TYPE_DOWN
) :
    MultiItemEntity {
    override fun getItemType(): Int {
        return if (news != null) {
            NewsElementType.TYPE_NEWS.type
        } else {
            NewsElementType.TYPE_TITLE.type
        }
    }
}
