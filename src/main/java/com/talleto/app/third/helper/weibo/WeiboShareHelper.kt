/*
 * Shares a link, a video or a bitmap to Sina Weibo through UMeng's ShareAction. Each call wraps
 * the content in a UMeng media object with a scaled thumbnail and passes the caller's
 * UMShareListener as the callback. Two private builders fill Weibo SDK WebpageObject and
 * TextObject instances from the same fields. A WeiboHelper reference is also kept, which callers
 * set and read.
 */
package com.talleto.app.third.helper.weibo

import android.app.Activity
import android.graphics.Bitmap
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WebpageObject
import com.talleto.app.common.ext.byteArray
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMVideo
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.sina.util.Utility

object WeiboShareHelper {
    /**
     * Separate from WeiboHelper's own singleton; it holds whatever setInstance last stored and is
     * null until then.
     */
    private var instance: WeiboHelper? = null

    fun share(activity: Activity, url: String, title: String, summary: String, thumb: Bitmap, shareListener: UMShareListener) {
        val web = UMWeb(url)
        web.title = title
        val image = UMImage(activity, thumb)
        // SCALE asks UMeng to shrink the thumbnail by scaling it down rather than by lowering its
        // quality.
        image.compressStyle = UMImage.CompressStyle.SCALE
        web.setThumb(image)
        web.description = summary
        ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                .withMedia(web)
                .setCallback(shareListener)
                .share()
    }

    /**
     * Same steps as share, with the URL wrapped as a UMVideo instead of a UMWeb.
     */
    fun shareVideo(activity: Activity, url: String, title: String, summary: String, thumb: Bitmap, shareListener: UMShareListener) {
        val video = UMVideo(url)
        video.title = title
        val image = UMImage(activity, thumb)
        image.compressStyle = UMImage.CompressStyle.SCALE
        video.setThumb(image)
        video.description = summary
        ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                .withMedia(video)
                .setCallback(shareListener)
                .share()
    }


    fun shareBitmap(activity: Activity, thumb: Bitmap, shareListener: UMShareListener) {
        val image = UMImage(activity, thumb)
        image.compressStyle = UMImage.CompressStyle.SCALE
        // The image serves as its own thumbnail, so the bitmap is shared with no title, text or
        // link.
        image.setThumb(image)
        ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                .withMedia(image)
                .setCallback(shareListener)
                .share()
    }

    /**
     * 生成网页对象用于传递
     */
    private fun getWebpageObj(shareUrl: String, title: String, summary: String, thumb: Bitmap): WebpageObject {
        val mediaObject = WebpageObject()
        // A new GUID is drawn on every call, so two objects built from the same inputs still get
        // different identifiers.
        mediaObject.identify = Utility.generateGUID()
        mediaObject.title = title

        mediaObject.description = summary

        // 设置缩略图
        mediaObject.thumbData = thumb.byteArray
        mediaObject.actionUrl = shareUrl
        // The title doubles as the default text.
        mediaObject.defaultText = title

        mediaObject.schema = "schema"

        return mediaObject
    }

    /**
     * 创建多媒体（文字）消息对象。
     *
     * @return 多媒体（文字）消息对象。
     */
    private fun getTextObj(shareUrl: String, title: String, summary: String, thumb: Bitmap): TextObject {
        // Unlike getWebpageObj, the summary becomes the message text and no identifier is set.
        val textObject = TextObject()

        textObject.text = summary
        textObject.title = title
        textObject.actionUrl = shareUrl
        textObject.thumbData = thumb.byteArray
        return textObject
    }


    fun getInstance(): WeiboHelper? {
        return instance
    }

    /**
     * Overwrites any previous reference; passing null clears it.
     */
    fun setInstance(instance: WeiboHelper?) {
        this.instance = instance
    }

}
