/*
 * Function object that builds a fresh UMengShareCallBack each time it is invoked.
 */
package com.talleto.app.page.article

import com.talleto.app.utils.UMengShareCallBack

internal object NewShareCallback:( ) ->UMengShareCallBack{
        override fun invoke(): UMengShareCallBack {
                return UMengShareCallBack()
        }
}
