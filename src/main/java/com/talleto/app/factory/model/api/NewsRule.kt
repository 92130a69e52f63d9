/*
 * Wraps a string rule type and is Serializable.
 */
package com.talleto.app.factory.model.api

import java.io.Serializable

data class NewsRule(val ruleType: String) : Serializable {
    /**
     * Known ruleType codes; the constructor also accepts any other string.
     */
    companion object {
        const val NEWS = "1"
        const val MEETING = "2"
        const val QUICK_NEWS = "3"
    }

}
