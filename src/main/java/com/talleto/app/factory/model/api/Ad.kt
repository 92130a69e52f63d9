/*
 * Describes one ad; it is Serializable so it can be passed whole, and expand may be null.
 */
package com.talleto.app.factory.model.api

import java.io.Serializable

data class Ad(val url: String,//跳转的链接
              val offset: Int,//排序
              val name: String,
              val url_type: Int,
              //图片地址
              val img: String,
              //展开页内容
              val expand: AdExpand?) : Serializable
