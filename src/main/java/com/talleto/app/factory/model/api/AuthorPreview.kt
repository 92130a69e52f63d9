/*
 * Author record whose follow_num alone is mutable; all other fields, is_follow included, are
 * fixed.
 */
package com.talleto.app.factory.model.api

data class AuthorPreview(val id:String, val name:String, var follow_num: Int, val avatar:String, val cover:String, val sign:String, val summary:String, val is_follow: Int)
