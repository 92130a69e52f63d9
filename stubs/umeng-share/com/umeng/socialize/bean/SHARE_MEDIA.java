package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK (not served by the registry): the platforms the app uses.
 */
public enum SHARE_MEDIA {
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE
}
