/*
 * Submits a complaint as a flattened string map. Both lambdas default to null, so a caller may
 * send it without listening for the result.
 */
package com.talleto.app.factory.data.helper

import com.talleto.app.factory.model.api.ComplainReq
import com.talleto.app.factory.net.Network
import com.talleto.app.utils.MapUtil

object ComplaintHelper {


    fun complain(req: ComplainReq, success: (() -> Unit)? = null, fail: ((String) -> Unit)? = null) {
        val call = Network.remote().complaintsSave(MapUtil.toStringMap(req))
        call.enqueue(HelperCallback(success, fail))
    }

}
