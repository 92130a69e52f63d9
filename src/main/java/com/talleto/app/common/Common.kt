/*
 * Holds the shared endpoint URLs, regex patterns and an analytics event name. Its validators
 * accept null input: passwords are checked by length, and mobile numbers and emails by a full
 * regex match.
 */
package com.talleto.app.common

object Common {
    interface Constance {
        companion object {
            const val WX_API_URL = "https://api.weixin.qq.com/"
            const val WB_API_URL = "https://api.weibo.com/2/"
            const val API_URL = "https://api.newsapp.example/"
            const val REGEX_MOBILE = "[1][3-9][0-9]{9}$"
            const val REGEX_EMAIL = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$"
        }
    }

    private const val PASSWORD_MIN_LENGTH = 6
    private const val PASSWORD_MAX_LENGTH = 20

    const val UMENG_NEWS_DETAIL = "read_event"

    /**
     * Null returns false; otherwise lengths of 6 to 20 characters inclusive pass, so 5 fails and
     * 20 passes.
     */
    fun verifyPassword(password: String?): Boolean {
        if (password == null) {
            return false
        }
        return password.length in PASSWORD_MIN_LENGTH..PASSWORD_MAX_LENGTH
    }

    fun verifyMobile(mobile: String?): Boolean {
        if (mobile == null) return false
        // Regex.matches requires the whole string to match, so 13812345678 passes and any 12-digit
        // number fails.
        val regex = Regex(Constance.REGEX_MOBILE)
        return regex.matches(input = mobile)
    }

    fun verifyEmail(email: String?): Boolean {
        if (email == null) return false
        val regex = Regex(Constance.REGEX_EMAIL)
        return regex.matches(input = email)
    }
}
