package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK (not served by the registry): what every shared media carries.
 * The thumbnail is accepted and dropped, as nothing here shows one.
 */
public abstract class BaseMediaObject {
    private final String url;
    private String title;
    private String description;

    protected BaseMediaObject(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
    }
}
