/*
 * Immutable code-and-name pair; two instances are equal when both strings match.
 */
package com.talleto.app.factory.model.api

data class CodeName(val code: String, val name: String)
