/*
 * Loads the province and city tree from the network and keeps it in an in-memory list, so later
 * requests are answered from memory and code-to-name lookups run locally. A request goes to the
 * network only while the list is empty, so calls made before the first response each start their
 * own request. AreaAddressCallback fills the list before handing the data to the caller.
 */
package com.talleto.app.factory.data.helper

import com.talleto.app.factory.data.DataSource
import com.talleto.app.factory.model.api.AreaCityRsp
import com.talleto.app.factory.model.api.AreaProvinceRsp
import com.talleto.app.factory.net.Network

/**
 * 地址数据的请求操作类
 */
object AddressHelper {

    private val provinceList = emptyList<AreaProvinceRsp>().toMutableList()
    /**
     * 获取中国城市信息
     *
     */
    fun requestChinaProvincesForUserInfo(
        success: ((List<AreaProvinceRsp>) -> Unit)? = null,
        fail: ((errMsg: String) -> Unit)? = null
    ) {
        // This is the live cache list itself, not a copy, so success receives the same object that
        // cacheAreaAddress later clears and refills.
        val cacheAddress = getCacheAreaProvinces()
        //如果有缓存，直接返回
        if (cacheAddress.isNotEmpty()) {
            success?.invoke(cacheAddress)
            return
        }
        //网络请求
        Network.remote().areaList()
            .enqueue(HelperCallback<List<AreaProvinceRsp>>(AreaAddressCallback(success, fail)))
    }



    /**
     * Linear search over the cached provinces; it returns an empty string when the code is unknown
     * or nothing has been loaded yet.
     */
    fun requestProvinceName(provinceCode:String):String{
        for(provincesRsp in provinceList){
            if(provincesRsp.code == provinceCode){
                return provincesRsp.name
            }
        }
        return ""
    }


    fun requestCityName(cityCode:String):String{
        for(provincesRsp in provinceList){
            for(cityRsp in provincesRsp.list){
                if(cityRsp.code == cityCode){
                    return cityRsp.name
                }
            }
        }
        return ""
    }





    /**
     * 缓存到内存中
     *
     * @param data 数据
     */
    private fun cacheAreaAddress(data: List<AreaProvinceRsp>) {
        // Clearing first makes each load replace the cache rather than append to it; an empty
        // response leaves it empty, so the next request hits the network again.
        provinceList.clear()
        provinceList.addAll(data)
    }

    /**
     * 读取内存缓存
     *
     * @return 内存缓存
     */
    private fun getCacheAreaProvinces(): MutableList<AreaProvinceRsp> {
        //内存
        return provinceList
    }




    /**
     * 内部使用的回调接口
     */
    class AreaAddressCallback(
        private val success: ((List<AreaProvinceRsp>) -> Unit)?,
        private val fail: ((errMsg: String) -> Unit)?
    ) : DataSource.Callback<List<AreaProvinceRsp>> {

        override fun onDataLoaded(t: List<AreaProvinceRsp>) {
            //缓存到内存中
            cacheAreaAddress(t)
            success?.invoke(t)
        }

        override fun onDataNotAvailable(errMsg: String) {
            fail?.invoke(errMsg)
        }

    }



}
