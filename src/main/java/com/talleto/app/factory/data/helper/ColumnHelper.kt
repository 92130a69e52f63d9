/*
 * Sends column follow and unfollow requests and fetches the user's column list and a column's
 * detail, each as an asynchronous call. Results reach the caller through HelperCallback's success
 * or fail lambdas. Saving and removing share one follow endpoint and differ only in the stype
 * value they write into the request.
 */
package com.talleto.app.factory.data.helper

import com.talleto.app.factory.model.api.Column
import com.talleto.app.factory.model.api.ColumnListReq
import com.talleto.app.factory.model.api.CommonListResp
import com.talleto.app.factory.model.api.FollowListReq
import com.talleto.app.factory.model.api.SpecialDetail
import com.talleto.app.factory.net.Network
import com.talleto.app.utils.MapUtil

object ColumnHelper {

    fun saveColumn(listReq: FollowListReq, success: (() -> Unit)?, fail: ((String) -> Unit)?) {
        // 检查是否登录
        checkUserId(fail) ?: return


        // The stype value is written into the caller's own request object, so it must be set
        // before the object is flattened to a map. Nothing is sent when checkUserId yields null
        // above.
        listReq.stype = "1"
        val followPostApi = Network.remote().follow(MapUtil.toStringMap(listReq))
        followPostApi.enqueue(HelperCallback(success, fail))
    }

    fun removeColumn(listReq: FollowListReq, success: (() -> Unit)?, fail: ((String) -> Unit)?) {
        // 检查是否登录
        checkUserId(fail) ?: return

        listReq.stype = "2"
        val followPostApi = Network.remote().follow(MapUtil.toStringMap(listReq))
        followPostApi.enqueue(HelperCallback(success, fail))
    }

    fun queryList(req: ColumnListReq, success: ((CommonListResp<Column>?) -> Unit)?,
            fail: ((String) -> Unit)?) {

        val call = Network.remote().columnsMyList(MapUtil.toStringMap(req))
        call.enqueue(HelperCallback(success, fail))
    }

    fun getColumnDetail(id: String, success: ((SpecialDetail?) -> Unit)?, fail: ((String) -> Unit)?) {
        val call = Network.remote().columnsDetail(id)
        call.enqueue(HelperCallback(success, fail))
    }

}
