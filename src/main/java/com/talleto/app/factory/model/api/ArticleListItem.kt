/*
 * Holds one article entry as immutable values, except isChecked, which is the only var and
 * defaults to false.
 */
package com.talleto.app.factory.model.api

/**
 * Because isChecked is a constructor property, the generated equals and hashCode change when it is
 * toggled.
 */
data class ArticleListItem (
    val newsId:String,
    val title:String,
    val subTitle:String,
    val isMember: Int, //是否是会员，0不是 1是
    val isTop: Int, //是否置顶 0未置顶 1已置顶
    val viewNum:Int,
    val image : String,
    val publishTime: String,
    val tag: Tag,
    val rule: Rule,
    val collectId: String, //收藏id
    var isChecked: Boolean = false, //编辑模式下是否被选中
    val columnId: String,
    val columnName: String,
    val author : String,
)
