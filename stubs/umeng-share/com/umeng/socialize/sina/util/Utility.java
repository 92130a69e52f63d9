package com.umeng.socialize.sina.util;

import java.util.UUID;

/**
 * Stand-in for the Umeng share SDK's Weibo utility (not served by the registry).
 */
public class Utility {
    /** A fresh random id, 32 hex digits. */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
