package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Stand-in for the Umeng share SDK (not served by the registry): sign-in callbacks, called on the
 * main thread.
 */
public interface UMAuthListener {
    /** The action number getPlatformInfo reports. */
    int ACTION_GET_PROFILE = 2;

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
