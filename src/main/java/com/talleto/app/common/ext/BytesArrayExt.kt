/*
 * Encodes bytes as Base64 with DEFAULT flags, whose output contains line breaks.
 */
package com.talleto.app.common.ext

import android.util.Base64

val ByteArray?.base64Str: String
    get() = Base64.encodeToString(this, Base64.DEFAULT) ?: ""
