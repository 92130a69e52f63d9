/*
 * Holds a title and its content as two non-null strings.
 */
package com.talleto.app.factory.model.api

data class CommonInstruction(val title: String, val content: String)
