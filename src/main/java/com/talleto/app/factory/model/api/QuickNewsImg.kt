/*
 * Stores one image's four string fields, and implementing Serializable lets it go through Java
 * serialization.
 */
package com.talleto.app.factory.model.api

import java.io.Serializable

data class QuickNewsImg(val u: String,
                        val w: String,
                        val h: String,
                        val s: String
                        ) : Serializable
