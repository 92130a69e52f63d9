/*
 * Builds the share dialog for a quick news detail screen. Each invocation returns a new anonymous
 * QuickShareDialog bound to the activity. The three social targets render the item's push time,
 * name, content and images into a bitmap through BitmapUtil, then hand it to the matching share
 * method on the activity. The link option only copies the item's URL.
 */
package com.talleto.app.page.article

import com.talleto.app.dialog.QuickShareDialog
import com.talleto.app.factory.model.api.QuickNewsDetail
import com.talleto.app.utils.BitmapUtil
import com.talleto.app.utils.CopyUtil

class ShareDialogFactory(private val activity: QuickNewsDetailActivity) : () -> QuickShareDialog<QuickNewsDetail> {
    override fun invoke(): QuickShareDialog<QuickNewsDetail> {
        return object : QuickShareDialog<QuickNewsDetail>(activity) {
            override fun onShareToWeixin(data: QuickNewsDetail) {
                // Sharing runs inside the callback, only after BitmapUtil delivers the bitmap.
                BitmapUtil().createShareImageToShare(
                    activity,
                    data.push_time,
                    data.name,
                    data.content,
                    data.imgs
                ) { bitmap ->
                    activity.shareToFriend(bitmap)
                }
            }

            override fun onShareToWeixinQuan(data: QuickNewsDetail) {
                BitmapUtil().createShareImageToShare(
                    activity,
                    data.push_time,
                    data.name,
                    data.content,
                    data.imgs
                ) { bitmap ->
                    activity.shareToFriendQuan(bitmap)
                }
            }

            override fun onShareToWeibo(data: QuickNewsDetail) {
                BitmapUtil().createShareImageToShare(
                    activity,
                    data.push_time,
                    data.name,
                    data.content,
                    data.imgs
                ) { bitmap ->
                    activity.shareToWeibo(bitmap)
                }
            }

            /**
             * No image is built for this option; the URL goes straight to the clipboard helper.
             */
            override fun onShareUrl(data: QuickNewsDetail) {
                CopyUtil.copy(data.url, activity)
            }
        }
    }
}
