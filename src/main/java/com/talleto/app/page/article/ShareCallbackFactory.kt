/*
 * Function object that builds a new UMengShareCallBack on every call.
 */
package com.talleto.app.page.article

import com.talleto.app.utils.UMengShareCallBack

object ShareCallbackFactory : () -> UMengShareCallBack {
    override fun invoke(): UMengShareCallBack {
        return UMengShareCallBack()
    }
}
