/*
 * Loads member-area data, a banner and a list of News, each enqueued on Network.remote() and
 * reported through HelperCallback. Neither call checks the user id first.
 */
package com.talleto.app.factory.data.helper

import com.talleto.app.factory.model.api.CommonListResp
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.NewsListReq
import com.talleto.app.factory.model.api.VipBannerResp
import com.talleto.app.factory.net.Network
import com.talleto.app.utils.MapUtil

object VipHelper {
        fun requestBanner(success: ((VipBannerResp) -> Unit)?
                          , fail: ((String) -> Unit)?) {
                Network.remote().membersBanners().enqueue(HelperCallback(success, fail))
        }

        fun requestNews(req: NewsListReq, success: ((CommonListResp<News>) -> Unit)?
                        , fail: ((String) -> Unit)?) {
                // The request's fields become a string map before the list call.
                val map = MapUtil.toStringMap(req)
                Network.remote().membersList(map).enqueue(HelperCallback(success, fail))
        }
}
