/*
 * Pairs a province code and name with its cities; name and list default to empty.
 */
package com.talleto.app.factory.model.api

data class AreaProvinceRsp (
    /**
     * 编码
     */
    val code: String,
    /**
     * 地域名称
     */
    val name: String = "",
    /**
     * 城市列表
     */
    val list: List<AreaCityRsp> = listOf()
)
