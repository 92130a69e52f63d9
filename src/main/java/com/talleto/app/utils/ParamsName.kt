/*
 * Runtime annotation that gives MapUtil.toStringMap the map key to use in place of the field's
 * name.
 */
package com.talleto.app.utils

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class ParamsName(val value: String)
