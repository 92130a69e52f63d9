package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sina.util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng share SDK (not served by the registry). No platform app is reached: the
 * identity a sign-in returns comes from the JVM system property "umeng.signin.PLATFORM" (e.g.
 * umeng.signin.WEIXIN, umeng.signin.SINA), written as key=value pairs split by ';', such as
 * "uid=123;name=Someone;iconurl=https://host/a.png". Without it the sign-in fails.
 */
public class UMShareAPI {
    public static final String SIGN_IN_PROPERTY_PREFIX = "umeng.signin.";

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    private UMShareAPI() {
    }

    public void setShareConfig(UMShareConfig config) {
    }

    /**
     * Answers on the main thread: onStart, then onComplete with the identity from the setting
     * (keys uid, openid, name, iconurl, accessToken, refreshToken, as the real SDK names them;
     * uid and openid stand in for each other, tokens absent from the setting are made up fresh, and
     * a missing name or iconurl reads as ""), or onError when the setting is absent or names
     * neither uid nor openid.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> identity = readIdentity(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (identity != null) {
                    listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, identity);
                } else {
                    listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, new IllegalStateException(
                            "no sign-in identity set in system property " + SIGN_IN_PROPERTY_PREFIX + platform));
                }
            }
        });
    }

    /** Platform results come back through the listeners directly, so there is nothing to route. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static Map<String, String> readIdentity(SHARE_MEDIA platform) {
        String setting = System.getProperty(SIGN_IN_PROPERTY_PREFIX + platform.name());
        if (setting == null) {
            return null;
        }
        Map<String, String> identity = new HashMap<>();
        for (String pair : setting.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                identity.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        if (isEmpty(identity.get("uid")) && isEmpty(identity.get("openid"))) {
            return null;
        }
        if (isEmpty(identity.get("uid"))) {
            identity.put("uid", identity.get("openid"));
        }
        if (isEmpty(identity.get("openid"))) {
            identity.put("openid", identity.get("uid"));
        }
        putIfAbsent(identity, "accessToken", Utility.generateGUID());
        putIfAbsent(identity, "refreshToken", Utility.generateGUID());
        putIfAbsent(identity, "name", "");
        putIfAbsent(identity, "iconurl", "");
        return identity;
    }

    private static void putIfAbsent(Map<String, String> map, String key, String value) {
        if (!map.containsKey(key)) {
            map.put(key, value);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
