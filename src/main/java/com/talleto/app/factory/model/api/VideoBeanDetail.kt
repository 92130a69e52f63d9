/*
 * Wraps a list of VideoBean items together with an integer total.
 */
package com.talleto.app.factory.model.api

data class VideoBeanDetail(
    val items: List<VideoBean>,
    val total: Int
)
