/*
 * Pairs a ruleType string with a value and is Serializable; the companion defines seven ruleType
 * codes, "1" through "7".
 */
package com.talleto.app.factory.model.api

import java.io.Serializable

data class Rule (
        val ruleType: String,
        val value: String
) : Serializable {

    /**
     * ruleType 的取值
     */
    companion object {

        const val NEWS = "1"

        const val MEETING = "2"

        const val COLUMN = "3"

        const val QUICK_NEWS = "4"

        const val OUTER = "5"

        const val SPECIAL_SUBJECT = "6"

        const val TAG = "7"
    }

}
