package com.talleto.app

import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : AppTest() {

    @Test
    fun startRegistersVisitorAndKeepsItsToken() {
        waitUntil { Account.user != null }
        assertEquals(1, Account.user!!.is_visitor)
        assertFalse(Account.token.isNullOrEmpty())
        Robolectric.buildActivity(SplashActivity::class.java).setup()
    }
}
