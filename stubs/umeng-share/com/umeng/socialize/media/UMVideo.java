package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK (not served by the registry): a video page to share.
 */
public class UMVideo extends BaseMediaObject {
    public UMVideo(String url) {
        super(url);
    }
}
