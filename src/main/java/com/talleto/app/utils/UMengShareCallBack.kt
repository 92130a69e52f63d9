package com.talleto.app.utils

import com.talleto.app.common.app.Application
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Share outcome callback used by every share entry: toasts success and failure; a start or a
 * cancel shows nothing.
 */
class UMengShareCallBack : UMShareListener {

    override fun onStart(platform: SHARE_MEDIA?) {}

    override fun onResult(platform: SHARE_MEDIA?) {
        Application.showToast("分享成功")
    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        Application.showToast("分享失败")
    }

    override fun onCancel(platform: SHARE_MEDIA?) {}
}
