package com.talleto.app.factory.model.api

/**
 * isChecked is mutable and counted in equals, so toggling changes equality.
 */
data class CollectionQuickItem(
    val id: Int, //主键
    val name: String, //文件夹名字
    val push_time: String, //文件夹创建时间
    val cid: Int, //所在分类id
    var isChecked: Boolean)
