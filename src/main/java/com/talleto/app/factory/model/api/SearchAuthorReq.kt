/*
 * Author search request; authorId defaults to "0" and pageSize to 10.
 */
package com.talleto.app.factory.model.api

data class SearchAuthorReq(val keyword: String, val authorId: String = "0", val pageSize: Int = 10)
