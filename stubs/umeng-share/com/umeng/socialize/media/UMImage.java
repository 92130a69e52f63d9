package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the Umeng share SDK (not served by the registry): an image to share or to use as a
 * thumbnail.
 */
public class UMImage extends BaseMediaObject {
    public enum CompressStyle {
        SCALE
    }

    private final Bitmap bitmap;
    private CompressStyle compressStyle = CompressStyle.SCALE;

    public UMImage(Context context, Bitmap bitmap) {
        super(null);
        this.bitmap = bitmap;
    }

    public Bitmap asBitmap() {
        return bitmap;
    }

    public CompressStyle getCompressStyle() {
        return compressStyle;
    }

    public void setCompressStyle(CompressStyle compressStyle) {
        this.compressStyle = compressStyle;
    }
}
