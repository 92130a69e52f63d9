/*
 * Bundles the home labels with a follow set of strings, which the HashSet stores once each.
 */
package com.talleto.app.factory.model.api

import java.util.HashSet

data class HomeLabelResp (
    val items: List<HomeLabel>,
    val follow: HashSet<String>
)
