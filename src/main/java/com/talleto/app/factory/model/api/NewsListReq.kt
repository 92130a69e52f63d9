/*
 * List request parameters defaulting to channel "0", size 10 and null lid.
 */
package com.talleto.app.factory.model.api

data class NewsListReq(
        var channel_id: String? = "0",
        val size: Int = 10,
        var lid: String? = null,
)
