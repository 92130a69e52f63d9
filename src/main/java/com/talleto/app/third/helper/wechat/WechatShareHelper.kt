/*
 * Forwards WeChat share calls to WXUtils. The plain methods use SHARE_MEDIA.WEIXIN (chat) and the
 * "Quan" variants use SHARE_MEDIA.WEIXIN_CIRCLE (Moments). Web-page, bitmap and video sharing each
 * come as such a pair, and results go to the caller's UMShareListener.
 */
package com.talleto.app.third.helper.wechat

import android.app.Activity
import android.graphics.Bitmap
import com.talleto.app.third.helper.util.WXUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 微信分享的辅助类
 */
object WechatShareHelper {
    /**
     * Sends a web page share: thumb is the preview image, and url, title and summary describe the
     * page.
     */
    fun shareToFriend(activity: Activity , url:String,  title:String,  summary:String,  thumb:Bitmap, listener: UMShareListener){
        WXUtils.shareWebPage(activity, url, title, summary, SHARE_MEDIA.WEIXIN, thumb, listener)
    }
    /**
     * Sends a bitmap share, which takes no url, title or summary; the bitmap itself is the
     * content.
     */
    fun shareBitmapToFriend(activity: Activity, thumb: Bitmap, listener: UMShareListener) {
        WXUtils.shareBitmapPage(activity, SHARE_MEDIA.WEIXIN, thumb, listener)
    }
    fun shareToFriendQuan(activity: Activity , url:String,  title:String,  summary:String,  thumb:Bitmap, listener: UMShareListener){
        WXUtils.shareWebPage(activity, url, title, summary, SHARE_MEDIA.WEIXIN_CIRCLE, thumb, listener)
    }
    fun shareBitmapToFriendQuan(activity: Activity, thumb: Bitmap, listener: UMShareListener) {
        WXUtils.shareBitmapPage(activity, SHARE_MEDIA.WEIXIN_CIRCLE, thumb, listener)
    }
    fun shareVideoToFriend(activity: Activity , url:String,  title:String,  summary:String,  thumb:Bitmap, listener: UMShareListener){
        WXUtils.shareVideoPage(activity, url, title, summary, SHARE_MEDIA.WEIXIN, thumb, listener)
    }
    fun shareVideoToFriendQuan(activity: Activity , url:String,  title:String,  summary:String,  thumb:Bitmap, listener: UMShareListener){
        WXUtils.shareVideoPage(activity, url, title, summary, SHARE_MEDIA.WEIXIN_CIRCLE, thumb, listener)
    }
}
