/*
 * Enumerates cache keys for splash ad data, first-launch flags, article reading settings and
 * privacy consent.
 */
package com.talleto.app.common

enum class CacheKeyEnum {
    SCREEN_AD_IMAGE,//开屏广告图
    SCREEN_AD_OBJ,//开屏广告内容

    GUIDE_FIRST_SHOW,//第一次显示引导图
    APP_FIRST_OPEN,//第一次启动APP

    ARTICLE_DETAIL_NIGHT_MODE,
    ARTICLE_DETAIL_TEXT_SIZE,

    MAIN_MEETING_FIRST_ENTER,
    MAIN_PRIVACY_AGREEMENT//是否同意隐私协议
}
