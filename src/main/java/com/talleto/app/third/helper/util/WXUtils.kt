/*
 * Builds a Umeng media object (a web link, a video or an image) from the caller's text and
 * bitmaps, then hands it to one private share method. That method runs a ShareAction for the
 * chosen platform on the given activity. Every bitmap first passes through thumbImage, which wraps
 * it in a UMImage with SCALE compression.
 */
package com.talleto.app.third.helper.util

import android.app.Activity
import android.graphics.Bitmap
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.BaseMediaObject
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMVideo
import com.umeng.socialize.media.UMWeb

/**
 * WeChat shares through Umeng Share. [platform] picks a chat (WEIXIN) or the moments feed
 * (WEIXIN_CIRCLE); the outcome reaches the caller only through the listener.
 */
object WXUtils {

    /**
     * Each public method fills in the title, description and thumb before calling share, because
     * share sends the media at once.
     */
    fun shareWebPage(activity: Activity, url: String, title: String, summary: String, platform: SHARE_MEDIA,
                     thumb: Bitmap, listener: UMShareListener) {
        val web = UMWeb(url)
        web.title = title
        web.description = summary
        web.setThumb(thumbImage(activity, thumb))
        share(activity, platform, listener, web)
    }

    /**
     * Shares the bitmap itself; it is also its own thumbnail.
     */
    fun shareBitmapPage(activity: Activity, platform: SHARE_MEDIA, bitmap: Bitmap, listener: UMShareListener) {
        // The same UMImage object is both the shared media and its own thumb.
        val image = thumbImage(activity, bitmap)
        image.setThumb(image)
        share(activity, platform, listener, image)
    }

    fun shareVideoPage(activity: Activity, url: String, title: String, summary: String, platform: SHARE_MEDIA,
                       thumb: Bitmap, listener: UMShareListener) {
        val video = UMVideo(url)
        video.title = title
        video.description = summary
        video.setThumb(thumbImage(activity, thumb))
        share(activity, platform, listener, video)
    }

    /**
     * The listener is attached before share() starts the action.
     */
    private fun share(activity: Activity, platform: SHARE_MEDIA, listener: UMShareListener, media: BaseMediaObject) {
        ShareAction(activity).setPlatform(platform).withMedia(media).setCallback(listener).share()
    }

    private fun thumbImage(activity: Activity, bitmap: Bitmap): UMImage {
        val image = UMImage(activity, bitmap)
        image.compressStyle = UMImage.CompressStyle.SCALE
        return image
    }
}
