/*
 * Enqueues two app-level requests, the launch ad info and a version check by version name and app
 * number, each wrapped in HelperCallback with the caller's success and fail lambdas.
 */
package com.talleto.app.factory.data.helper

import com.talleto.app.factory.model.api.AppCheckVersion
import com.talleto.app.factory.model.api.AppUs
import com.talleto.app.factory.net.Network

/**
 * app相关信息
 */
object AppHelper {


    /**
     * 请求启动广告页面的图片信息
     *
     */
    fun screenAd(success:((AppUs)->Unit)?,fail:((errMsg:String)->Unit)? = null){
        Network.remote()
            .appsInfo()
            .enqueue(HelperCallback<AppUs>(success,fail))
    }


    fun checkVersion(versionName:String,appName:Int,success:((AppCheckVersion)->Unit)?,fail:((errMsg:String)->Unit)?){
        Network.remote().check(versionName, appName)
            .enqueue(HelperCallback<AppCheckVersion>(success,fail))
    }

}
