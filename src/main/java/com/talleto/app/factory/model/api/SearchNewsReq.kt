/*
 * News search request by key, with lid defaulting to "0" and size 20.
 */
package com.talleto.app.factory.model.api

data class SearchNewsReq(val key: String, val lid: String = "0", val size: Int = 20)
