/*
 * Encodes a bitmap as PNG bytes in memory; PNG is lossless and ignores quality 100, and close
 * errors are only logged.
 */
package com.talleto.app.common.ext

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

val Bitmap.byteArray: ByteArray
    get() {
        val baos = ByteArrayOutputStream()
        try {
            compress(Bitmap.CompressFormat.PNG, 100, baos)
            return baos.toByteArray()
        } finally {
            try {
                baos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
