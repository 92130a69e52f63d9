/*
 * Pairs a meeting industry id with its title as an immutable value, equal only when both fields
 * match.
 */
package com.talleto.app.factory.model.api

data class MeetingIndustryResp(
    val id: Int,
    val title: String
)
