/*
 * Generic wrapper around a list of items of caller-chosen type M.
 */
package com.talleto.app.factory.model.api

data class CommonListResp<M>(
    val items: List<M>
)
