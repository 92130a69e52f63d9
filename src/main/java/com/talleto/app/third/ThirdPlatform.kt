/*
 * Holds fixed settings for two sign-in platforms as constants on nested objects: Weibo has a
 * callback address, a permission scope string, a key, a secret and a redirect address, while
 * Wechat has only a key and a secret.
 */
package com.talleto.app.third

/**
 * 第三方平台
 */
class ThirdPlatform {

    /**
     * 微博第三方平台
     */
    object Weibo {
        val CALLBACK: String = "https://api.weibo.com"
        /**
         * Scope names are joined into one comma-separated string.
         */
        val SCOPE: String = "email," +
                "direct_messages_write," +
                "direct_messages_read," +
                "invitation_writefriendships_groups_read," +
                "friendships_groups_write," +
                "statuses_to_me_read," +
                "follow_app_official_microblog," +
                ""
        val KEY = "WEIBO_APP_KEY_PLACEHOLDER"
        val SECRET = "WEIBO_APP_SECRET_PLACEHOLDER"
        val REDIRECT_URL = "https://api.weibo.com"

    }

    /**
     * 微信平台
     */
    object Wechat {
        val KEY = "WECHAT_APP_ID_PLACEHOLDER"
        val SECRET = "WECHAT_APP_SECRET_PLACEHOLDER"
    }

    companion object
}
