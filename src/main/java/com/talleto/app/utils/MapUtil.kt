/*
 * Flattens an object's fields into a string map by reflection, reading the fields declared on its
 * own class and on its direct superclass. Each field goes through accept, which drops static and
 * transient fields and any field whose name contains '$'. Fields with a null value are left out.
 * Date values are formatted with toDefaultDateStr, and every other value becomes its toString.
 */
package com.talleto.app.utils

import com.talleto.app.common.ext.toDefaultDateStr
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.Date

object MapUtil {
    /**
     * Field names holding this character, such as the synthetic this$0 reference of an inner
     * class, are skipped by accept.
     */
    val INNER_CLASS_SEPARATOR_CHAR = '$'.toString()

    fun toStringMap(obj: Any): Map<String, String> {
        val fields = obj.javaClass.declaredFields
        val superFields = obj.javaClass.superclass.declaredFields
        // With no fields declared on obj's own class or its superclass, the result is empty.
        if ((fields == null || fields.isEmpty()) && superFields.isEmpty()) {
            return HashMap(0)
        }
        val params = HashMap<String, String>(fields.size + superFields.size)

        try {
            // Superclass fields go in first, so an own field with the same key replaces the
            // superclass value.
            for (field in superFields) {
                addField(obj, params, field)
            }
            for (field in fields) {
                addField(obj, params, field)
            }
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        return params
    }

    @Throws(IllegalAccessException::class)
    private fun addField(obj: Any, params: MutableMap<String, String>, field: Field) {
        if (!accept(field)) return
        field.isAccessible = true
        var value: Any? = field.get(obj)
        // The Date conversion runs before the null check, so null dates are still dropped.
        if (value is Date) {
            value = value.toDefaultDateStr()
        }
        if (value != null) {
            val paramsName = field.getAnnotation(ParamsName::class.java)
            // For example, a field userId annotated @ParamsName("user_id") is stored under
            // "user_id".
            val resultFieldName = if (paramsName == null) field.name else paramsName.value
            params[resultFieldName] = value.toString()
        }
    }

    private fun accept(field: Field): Boolean {
        var flag = true
        val fieldName = field.name
        if (fieldName.contains(INNER_CLASS_SEPARATOR_CHAR)) flag = false
        if (Modifier.isTransient(field.modifiers)) flag = false
        if (Modifier.isStatic(field.modifiers)) flag = false
        return flag
    }
}
