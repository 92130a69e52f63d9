/*
 * Holds an ad's expanded content: a name, an id and its items.
 */
package com.talleto.app.factory.model.api

data class AdExpand(val name: String,
                    val id: Int,
                    val items: List<ExpandItem>)
