/*
 * Wraps author requests for the list, follow, unfollow, profile preview and news list. Where a
 * request object is given, it is turned into a string map with MapUtil, and every call is enqueued
 * with HelperCallback. Follow and unfollow first require a logged-in, non-visitor user; the other
 * requests make no such check.
 */
package com.talleto.app.factory.data.helper

import com.talleto.app.factory.model.api.Author
import com.talleto.app.factory.model.api.AuthorListReq
import com.talleto.app.factory.model.api.AuthorNews
import com.talleto.app.factory.model.api.AuthorNewsReq
import com.talleto.app.factory.model.api.AuthorPreview
import com.talleto.app.factory.model.api.CommonListResp
import com.talleto.app.factory.model.api.FollowListReq
import com.talleto.app.factory.net.Network
import com.talleto.app.utils.MapUtil

/**
 * 作者数据请求
 */
object AuthorHelper {

    //获取作者列表
    fun queryList(listReq:AuthorListReq,success:((CommonListResp<Author>)->Unit)?,fail:((errMsg:String)->Unit)?){
        val map = MapUtil.toStringMap(listReq)
        Network.remote().usersFollowUpList(map)
            .enqueue(HelperCallback<CommonListResp<Author>>(success,fail))
    }

    //关注
    fun focus(listReq:FollowListReq,success:(()->Unit)?,fail:((errMsg:String)->Unit)?){
        // checkUserId returns null rather than false when not logged in, so the let block and the
        // request are skipped.
        val loggedIn = checkUserId(fail)
        loggedIn?.let {
            //关注
            listReq.stype = 1.toString()
            val map = MapUtil.toStringMap(listReq)
            Network.remote().follow(map)
                .enqueue(HelperCallback<List<Void>>(success,fail))
        }
    }
    //取消关注
    fun unfocus(listReq:FollowListReq,success:(()->Unit)?,fail:((errMsg:String)->Unit)?){
        val loggedIn = checkUserId(fail)
        loggedIn?.let {
            //取消关注
            listReq.stype = 2.toString()
            val map = MapUtil.toStringMap(listReq)
            Network.remote().follow(map)
                .enqueue(HelperCallback<List<Void>>(success,fail))
        }
    }

    /**
     * The ids go straight into the call without a login check, unlike focus.
     */
    fun requestAuthorPreview(authorId:String,type:String,success:((AuthorPreview)->Unit)?,fail:((errMsg:String)->Unit)?){
        Network.remote().authorsAuthorInfo(authorId,type)
            .enqueue(HelperCallback<AuthorPreview>(success,fail))
    }


    fun requestAuthorNewsList(req:AuthorNewsReq,success:((List<AuthorNews>)->Unit)?,fail:((errMsg:String)->Unit)?){
        val map = MapUtil.toStringMap(req)
        Network.remote().authorsNewsList(map)
            .enqueue(HelperCallback<List<AuthorNews>>(success,fail))
    }




}
