package com.talleto.app.third.helper

/**
 * 三方授权类型
 */
enum class ThirdAuthEnum {
    /**
     * Each value selects one helper in ThirdAuthHelperFactory.
     */
    WEIBO_AUTH,//微博
    WECHAT_AUTH//微信
}
