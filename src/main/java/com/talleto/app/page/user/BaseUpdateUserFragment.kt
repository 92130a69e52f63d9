/*
 * Adds a save action that each user-info editing fragment implements.
 */
package com.talleto.app.page.user

abstract class BaseUpdateUserFragment : BaseUserInfoFragment() {
    abstract fun save()
}
