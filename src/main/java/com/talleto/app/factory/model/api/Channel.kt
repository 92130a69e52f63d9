/*
 * Immutable id-and-name pair with value-based equals and hashCode from the data class.
 */
package com.talleto.app.factory.model.api

data class Channel(val id: String, val name: String)
