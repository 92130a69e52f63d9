/*
 * Holds one column's display data and counts; followUpNum, isCollected and isSubscribe stay
 * mutable, and isSubscribe defaults to 0.
 */
package com.talleto.app.factory.model.api

data class SpecialSubject(
        val columnId: String,
        val columnName: String,
        val description: String,
        val image: String,
        val icon: String,
        val newsNum: Int,
        var followUpNum: Int,
        var isCollected: Int,
        var isSubscribe: Int = 0
)
