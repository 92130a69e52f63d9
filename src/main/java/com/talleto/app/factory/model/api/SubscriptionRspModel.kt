/*
 * Immutable record of a subscription's id, name, two price strings and integer free.
 */
package com.talleto.app.factory.model.api

data class SubscriptionRspModel(
        val subscriptionId: String,
        val name: String,
        val price: String,
        val displayPrice: String,
        val free: Int)
