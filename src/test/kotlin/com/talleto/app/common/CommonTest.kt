/*
 * Checks the input rules in Common: mobile number shape, password length and email shape, with
 * null rejected by each.
 */
package com.talleto.app.common

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CommonTest {

    @Test
    fun mobileMustBeElevenDigitsStartingWith13To19() {
        assertTrue(Common.verifyMobile("13812345678"))
        assertTrue(Common.verifyMobile("19912345678"))
        // 12812345678 fails only on its second digit; the next two have ten and twelve digits, and
        // the last one has a letter.
        assertFalse(Common.verifyMobile("12812345678"))
        assertFalse(Common.verifyMobile("1381234567"))
        assertFalse(Common.verifyMobile("138123456789"))
        assertFalse(Common.verifyMobile("1381234567a"))
        assertFalse(Common.verifyMobile(null))
    }

    @Test
    fun passwordLengthIsSixToTwenty() {
        // 5 and 21 characters fail while 6 and 20 pass, so both ends of the range are inclusive.
        assertFalse(Common.verifyPassword("12345"))
        assertTrue(Common.verifyPassword("123456"))
        assertTrue(Common.verifyPassword("a".repeat(20)))
        assertFalse(Common.verifyPassword("a".repeat(21)))
        assertFalse(Common.verifyPassword(null))
    }

    @Test
    fun emailNeedsNameAtDomainWithSuffix() {
        assertTrue(Common.verifyEmail("li.lei@example.com"))
        // A domain without a dot suffix fails, and so does an address with no name and @.
        assertFalse(Common.verifyEmail("li.lei@example"))
        assertFalse(Common.verifyEmail("example.com"))
        assertFalse(Common.verifyEmail(null))
    }
}
