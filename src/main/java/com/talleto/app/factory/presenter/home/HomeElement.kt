/*
 * Holds one row of the home list, where whichever optional field is set decides the row kind.
 * getItemType turns that into a HomeElementType code so a MultiItemEntity adapter can pick the
 * matching layout.
 */
package com.talleto.app.factory.presenter.home

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.talleto.app.factory.model.api.Ad
import com.talleto.app.factory.model.api.HomeAuthor
import com.talleto.app.factory.model.api.HomeBanner
import com.talleto.app.factory.model.api.HomeColumn
import com.talleto.app.factory.model.api.HomeHotNewsListResp
import com.talleto.app.factory.model.api.News

data class HomeElement(val banners : List<HomeBanner>?=null , var news : News? = null , var ad : Ad? = null , var hotNews : List<HomeHotNewsListResp>? = null , var authorList : List<HomeAuthor>? = null , var columnList : List<HomeColumn>? = null) : MultiItemEntity {
    override fun getItemType(): Int {
        // Checks run in a fixed order, so news wins over ad, and banners never affect the type. An
        // element with only banners set yields TYPE_NONE (7). An ad with url_type 6 gives
        // TYPE_OTHER_COLUMN (3), and any other ad gives TYPE_AD (2).
        return when {
            news != null -> HomeElementType.TYPE_NEWS.type
            ad != null -> {
                if (ad!!.url_type == 6) {
                    HomeElementType.TYPE_OTHER_COLUMN.type
                }else {
                    HomeElementType.TYPE_AD.type
                }
            }
            authorList != null -> HomeElementType.TYPE_AUTHOR.type
            columnList != null -> HomeElementType.TYPE_COLUMN.type
            hotNews != null -> HomeElementType.TYPE_HOT.type
            else -> {
                HomeElementType.TYPE_NONE.type
            }

        }
    }
}
