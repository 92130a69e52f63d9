/*
 * Holds the SharedPreferences key for the push notification on/off switch.
 */
package com.talleto.app

object ConfigKey {

    const val APP_PUSH_ENABLE = "APP_PUSH_ENABLE"
}
