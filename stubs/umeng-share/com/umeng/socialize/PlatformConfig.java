package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK (not served by the registry): platform app keys. The stand-in
 * talks to no platform, so the keys are accepted and not used.
 */
public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
