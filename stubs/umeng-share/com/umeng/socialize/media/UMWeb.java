package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK (not served by the registry): a web page to share.
 */
public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
