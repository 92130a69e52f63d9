package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK (not served by the registry): share settings. The stand-in signs
 * in afresh on every getPlatformInfo, so the setting changes nothing.
 */
public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
