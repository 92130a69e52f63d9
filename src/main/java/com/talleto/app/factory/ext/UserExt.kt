/*
 * Adds User helpers: a VIP flag, a gender label, and a reflective setter that parses a string into
 * a field chosen by name.
 */
package com.talleto.app.factory.ext

import com.talleto.app.common.ext.toDate
import com.talleto.app.factory.model.db.User
import java.util.Date

val User.isVip: Boolean get() = type == 2

/**
 * A null user or an unrecognised gender gets the same label as GENDER_SECRET.
 */
fun User?.getGenderName() = when (this?.gender) {
        User.GENDER_MAN -> "男"
        User.GENDER_WOMAN -> "女"
        User.GENDER_SECRET -> "保密"
        else -> "保密"
}

fun User.setValue(field: String, value: String) {
        // Only fields declared on the runtime class itself are searched, not inherited ones.
        for (declaredField in this::class.java.declaredFields) {
                declaredField.isAccessible = true
                if (declaredField.name == field) {
                        // Only String, primitive int and Date fields are handled; other types
                        // leave the field unchanged, and non-numeric text for an int throws.
                        val parsed: Any? = when (declaredField.type) {
                                String::class.java -> value
                                Int::class.javaPrimitiveType -> Integer.parseInt(value)
                                Date::class.java -> value.toDate()
                                else -> null
                        }
                        parsed?.let {
                                declaredField.set(this, it)
                                return
                        }
                }
        }
}
