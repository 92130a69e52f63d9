/*
 * Wraps favourite-related requests: three list queries whose request objects are mapped with
 * MapUtil, a bulk uncollect and a bulk video thumbs-up. Id lists are joined into one
 * comma-separated string so that a single request covers many items.
 */
package com.talleto.app.factory.data.helper

import com.talleto.app.factory.model.api.CollectionItem
import com.talleto.app.factory.model.api.CollectionQuickItem
import com.talleto.app.factory.model.api.CollectionReq
import com.talleto.app.factory.model.api.CollectionVideoItem
import com.talleto.app.factory.model.api.CommonListResp
import com.talleto.app.factory.model.api.VideosListReq
import com.talleto.app.factory.net.Network
import com.talleto.app.utils.MapUtil

/**
 * 收藏请求
 */
object CollectionHelper {

    //图文收藏列表
    fun requestCollectionList(req:CollectionReq,success:((List<CollectionItem>)->Unit)?,fail:((errMsg:String)->Unit)?){
        val map = MapUtil.toStringMap(req)
        Network.remote().collectsList(map)
            .enqueue(HelperCallback<List<CollectionItem>>(success,fail))
    }

    fun requestCollectionQuickList(req:CollectionReq,success:((List<CollectionQuickItem>)->Unit)?,fail:((errMsg:String)->Unit)?){
        val map = MapUtil.toStringMap(req)
        Network.remote().collectsQuickList(map)
            .enqueue(HelperCallback<List<CollectionQuickItem>>(success,fail))
    }
    fun requestCollectionVideoList(req:VideosListReq,success:((CommonListResp<CollectionVideoItem>)->Unit)?,fail:((errMsg:String)->Unit)?){
        val map = MapUtil.toStringMap(req)
        Network.remote().collectsVideoList(map)
            .enqueue(HelperCallback<CommonListResp<CollectionVideoItem>>(success,fail))
    }
    /**
     * The third argument is fixed at 2, so this method only ever uncollects; type is passed
     * through unchanged.
     */
    fun deleteCollection(ids:List<String>,type:String,success:(()->Unit)?,fail:((errMsg:String)->Unit)?){
        // For ids ["3","7"] this gives "3,7"; an empty list gives an empty string, which is still
        // sent.
        val joinedIds = ids.joinToString(",")
        //1 收藏  2 取消收藏
        Network.remote().newsCollect(joinedIds,type,2.toString())
            .enqueue(HelperCallback<List<Void>>(success,fail))
    }
    fun thumbUpVideo(ids:List<String>,success:(()->Unit)?,fail:((errMsg:String)->Unit)?){
        val videoIds = ids.joinToString(",")
        // Same joining as deleteCollection; no login check is made before sending.
        Network.remote().videoThumbUp(videoIds)
            .enqueue(HelperCallback<List<Void>>(success,fail))
    }




}
