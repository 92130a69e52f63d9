/*
 * Each check throws ValidationException carrying a string resource id when its condition fails.
 * This lets callers run several checks in one try block and show the message of the first check
 * that fails.
 */
package com.talleto.app.utils

import android.support.annotation.StringRes
import android.text.TextUtils
import com.talleto.app.common.Common

object ValidationUtils {

	@Throws(ValidationException::class)
	fun notEmpty(charSequence: CharSequence, @StringRes strRes: Int) {
		if (TextUtils.isEmpty(charSequence)) throw ValidationException(strRes)
	}

	@Throws(ValidationException::class)
	fun notNull(obj: Any?, @StringRes strRes: Int) {
		if (obj == null) throw ValidationException(strRes)
	}

	@Throws(ValidationException::class)
	fun rightPassword(password: String, @StringRes strRes: Int) {
		// What counts as a valid password, email or mobile number is decided by Common, not here.
		if (!Common.verifyPassword(password)) throw ValidationException(strRes)
	}

	@Throws(ValidationException::class)
	fun rightEmail(email: String, @StringRes strRes: Int) {
		if (!Common.verifyEmail(email)) throw ValidationException(strRes)
	}

	@Throws(ValidationException::class)
	fun rightMobile(mobile: String, @StringRes strRes: Int) {
		if (!Common.verifyMobile(mobile)) throw ValidationException(strRes)
	}

	@Throws(ValidationException::class)
	fun mustTrue(condition: Boolean, @StringRes strRes: Int) {
		if (!condition) throw ValidationException(strRes)
	}

	/**
	 * Carries only the resource id and no message text, so the catcher has to resolve the string
	 * itself.
	 */
	class ValidationException(@StringRes val strRes: Int): Exception()
}
