/*
 * Video search request by title; page defaults to the string "1", size 20.
 */
package com.talleto.app.factory.model.api

data class SearchVideoReq(val title: String, val page: String = "1", val size: Int = 20)
