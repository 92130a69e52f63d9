package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

/**
 * Stand-in for the Umeng share SDK (not served by the registry). No platform app is reached:
 * share() records what was shared (see {@link #getLastShare()}) and reports success to the
 * callback on the main thread, onStart first, then onResult.
 */
public class ShareAction {

    /** One share: the platform and the media given to it. */
    public static final class Record {
        public final SHARE_MEDIA platform;
        public final BaseMediaObject media;

        Record(SHARE_MEDIA platform, BaseMediaObject media) {
            this.platform = platform;
            this.media = media;
        }
    }

    private static volatile Record lastShare;

    /** The most recent share of this process, or null before the first. */
    public static Record getLastShare() {
        return lastShare;
    }

    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final SHARE_MEDIA platform = this.platform;
        final UMShareListener callback = this.callback;
        final boolean complete = platform != null && media != null;
        if (complete) {
            lastShare = new Record(platform, media);
        }
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(platform);
                if (complete) {
                    callback.onResult(platform);
                } else {
                    callback.onError(platform, new IllegalStateException("share needs a platform and a media"));
                }
            }
        });
    }
}
