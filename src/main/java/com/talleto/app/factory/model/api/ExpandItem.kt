/*
 * Immutable record pairing an integer id with img and name strings.
 */
package com.talleto.app.factory.model.api

data class ExpandItem(val id: Int, val img: String, val name: String)
