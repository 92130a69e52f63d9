package com.talleto.app.factory.model.api

//栏目
data class Column(
    val collectId: String, //主键
    val columnId: String,//栏目id
    val columnName: String, //栏目名字
    val columnIcon: String,//栏目Icon
    val description: String,
    var isSubscribe: Int)
