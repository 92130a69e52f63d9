/*
 * Immutable data record for one news entry; collection_number alone defaults to 0 when omitted.
 */
package com.talleto.app.factory.model.api

data class AuthorNews(val id: Int,val url: String,val name: String,val look_number: Int,val collection_number: Int = 0,val img: String,val start_time: String,val comment_number: Int,val cname:String,val edit: String)
