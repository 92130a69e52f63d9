/*
 * Both fields have defaults, so AuthorListReq() yields followUpId "0" and pageSize 10.
 */
package com.talleto.app.factory.model.api

data class AuthorListReq(
    val followUpId: String = "0", //专家关注的id
    val pageSize: Int = 10,  //每页内容条数
)
