/*
 * Carries home news with a count, the news items, ads, banners and ad settings.
 */
package com.talleto.app.factory.model.api

data class HomeNewsListResp (
    val count: Int,
    val items: List<News>,
    val ad: List<Ad>,
    val banner: List<HomeBanner>,
    val adSetting: AdSetting
)
