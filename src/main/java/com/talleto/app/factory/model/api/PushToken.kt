/*
 * Carries a push token string plus an integer platform that defaults to 2.
 */
package com.talleto.app.factory.model.api

data class PushToken(
    val getuiToken: String,
    val platform: Int = 2
)
