/*
 * Wraps three video calls (listing, thumbs-up and recording a view) as asynchronous Network
 * requests whose outcome reaches the success or fail lambda through HelperCallback. Only thumbs-up
 * goes through checkUserId first.
 */
package com.talleto.app.factory.data.helper

import com.talleto.app.factory.model.api.CommonListResp
import com.talleto.app.factory.model.api.VideoBean
import com.talleto.app.factory.model.api.VideoLookBean
import com.talleto.app.factory.model.api.VideosListReq
import com.talleto.app.factory.net.Network
import com.talleto.app.utils.MapUtil

object VideoHelper {
        fun requestVideoList(req: VideosListReq, success: ((CommonListResp<VideoBean>) -> Unit)?
                             , fail: ((String) -> Unit)?) {
                // The request object is flattened into a string map for the list endpoint.
                val map = MapUtil.toStringMap(req)
                Network.remote().videoList(map).enqueue(HelperCallback(success, fail))
        }

        fun thumbUpVideo(id: String, success: (() -> Unit)?
                         , fail: ((String) -> Unit)?) {
                // A null from checkUserId ends the call early, and no request is made.
                checkUserId(fail) ?: return

                Network.remote().videoThumbUp(id).enqueue(HelperCallback(success, fail))
        }

        fun lookVideo(id: String, success: ((VideoLookBean) -> Unit)?
                      , fail: ((String) -> Unit)?) {
                Network.remote().videoLook(id).enqueue(HelperCallback(success, fail))
        }
}
