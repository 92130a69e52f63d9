/*
 * Pairs a keyword name with its integer id; equality compares both fields.
 */
package com.talleto.app.factory.model.api

data class SearchKeyword(val name: String, val id: Int)
