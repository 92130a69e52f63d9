/*
 * Holds a list of Tag values together with integer length and last fields.
 */
package com.talleto.app.factory.model.api

data class TagListResp(
    val length: Int,
    val last: Int,
    val list: List<Tag>
)
