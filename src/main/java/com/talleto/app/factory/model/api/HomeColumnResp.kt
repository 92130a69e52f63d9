/*
 * A column list plus a HashSet of follow strings, in which duplicate entries collapse to one.
 */
package com.talleto.app.factory.model.api

import java.util.HashSet

data class HomeColumnResp(
    val items: List<HomeColumn>,
    val follow: HashSet<String>
)
