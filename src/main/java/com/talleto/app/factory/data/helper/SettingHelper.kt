/*
 * Serves the settings module's FAQ, feedback and region requests, and keeps the last downloaded
 * province list in memory. requestChinaProvincesForUserInfo answers from that cache when it is
 * non-empty. Otherwise it fetches areaList, and its AreaAddressCallback fills the cache before
 * passing the list on. requestProvinceName and requestCityName only search the cache, so they
 * return an empty string until a fetch has succeeded or when a code is not found.
 */
package com.talleto.app.factory.data.helper

import com.talleto.app.factory.data.DataSource
import com.talleto.app.factory.model.api.AreaProvinceRsp
import com.talleto.app.factory.model.api.FaqItem
import com.talleto.app.factory.net.Network

/**
 * @Desc 设置库，用于设置模块各Api请求获取
 */
object SettingHelper {
    /**
     * Held by the singleton object and shared by all callers. cacheAreaAddress replaces its whole
     * contents at once.
     */
    private val provinceList = mutableListOf<AreaProvinceRsp>()

    fun requestFaqList(
        success: ((List<FaqItem>) -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        val call = Network.remote().faqsList()
        call.enqueue(HelperCallback(success, fail))
    }

    fun reportAdvice(
        content: String,
        success: (() -> Unit?)?,
        fail: ((String) -> Unit)?
    ) {
        val call = Network.remote().appsFeedback(content)
        call.enqueue(HelperCallback(success, fail))
    }

    /**
     * 获取用户地址信息
     */
    fun requestChinaProvincesForUserInfo(
        success: ((List<AreaProvinceRsp>) -> Unit?)? = null,
        fail: ((String) -> Unit?)? = null
    ) {
        val list = getCacheAreaProvinces()
        // An empty cache counts as not loaded, so an empty server response leads to a new request
        // on every call.
        if (list.isNotEmpty()) {
            success?.invoke(list)
            return
        }
        val call = Network.remote().areaList()
        call.enqueue(HelperCallback(AreaAddressCallback(success, fail)))
    }

    /**
     * A linear scan in which the first matching province wins.
     */
    fun requestProvinceName(provinceCode: String): String {
        for (rsp in provinceList) {
            if (rsp.code == provinceCode) {
                return rsp.name
            }
        }
        return ""
    }

    /**
     * Searches the cities of every province, so a city code resolves without knowing its province.
     */
    fun requestCityName(cityCode: String): String {
        for (rsp in provinceList) {
            for (city in rsp.list) {
                if (city.code == cityCode) {
                    return city.name
                }
            }
        }
        return ""
    }

    private fun cacheAreaAddress(list: List<AreaProvinceRsp>) {
        provinceList.clear()
        provinceList.addAll(list)
    }

    /**
     * Returns the live cached list, not a copy. On the cached path, success receives this same
     * mutable list.
     */
    private fun getCacheAreaProvinces(): MutableList<AreaProvinceRsp> {
        return provinceList
    }

    /**
     * onDataLoaded caches the list before invoking success, so success can already resolve names
     * through requestProvinceName and requestCityName. A failure leaves the cache unchanged.
     */
    class AreaAddressCallback(
        private val success: ((List<AreaProvinceRsp>) -> Unit?)?,
        private val fail: ((String) -> Unit?)?
    ) : DataSource.Callback<List<AreaProvinceRsp>> {
        override fun onDataLoaded(t: List<AreaProvinceRsp>) {
            cacheAreaAddress(t)
            success?.invoke(t)
        }

        override fun onDataNotAvailable(errMsg: String) {
            fail?.invoke(errMsg)
        }

    }
}
