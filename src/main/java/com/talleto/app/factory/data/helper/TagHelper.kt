/*
 * Sends save and remove requests for a tag and fetches tag details, each asynchronously through
 * Network.remote(), with HelperCallback routing the result to the caller's success or fail lambda.
 * Save and remove use the same follow endpoint and differ only in the stype written onto the
 * request before it becomes a string map, so the caller's request object is changed in place.
 */
package com.talleto.app.factory.data.helper

import com.talleto.app.factory.model.api.FollowListReq
import com.talleto.app.factory.model.api.TagDetail
import com.talleto.app.factory.net.Network
import com.talleto.app.utils.MapUtil

object TagHelper {
        fun saveTag(listReq: FollowListReq, success: (() -> Unit)?,
                    fail: ((String) -> Unit)?) {
                // When checkUserId returns null, the method returns before touching the request,
                // so nothing is sent.
                checkUserId(fail) ?: return
                //1为存储，2为取消
                listReq.stype = "1"
                // stype must be set before this conversion so that it lands in the map.
                val map = MapUtil.toStringMap(listReq)
                Network.remote().follow(map).enqueue(HelperCallback(success, fail))
        }

        fun removeTag(listReq: FollowListReq, success: (() -> Unit)?,
                    fail: ((String) -> Unit)?) {
                checkUserId(fail) ?: return
                //1为存储，2为取消
                listReq.stype = "2"
                val map = MapUtil.toStringMap(listReq)
                Network.remote().follow(map).enqueue(HelperCallback(success, fail))
        }

        fun getTagDetail(id: String, success: ((TagDetail) -> Unit)?,
                         fail: ((String) -> Unit)?) {
                Network.remote().tagDetail(id).enqueue(HelperCallback(success, fail))
        }
}
