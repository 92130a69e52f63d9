/*
 * Bundles a list of HomeAuthor items with one HomeAuthorFollow value.
 */
package com.talleto.app.factory.model.api

data class HomeAuthorResp(
    val items: List<HomeAuthor>,
    val follow: HomeAuthorFollow
)
