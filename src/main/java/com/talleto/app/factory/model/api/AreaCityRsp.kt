/*
 * Holds a region code and name; name defaults to empty when absent.
 */
package com.talleto.app.factory.model.api

data class AreaCityRsp (
    /**
     * 编码
     */
    val code: String,
    /**
     * 地域名称
     */
    val name: String = ""
)
