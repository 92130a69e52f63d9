/*
 * Carries only look_num, held as a mutable string rather than a number.
 */
package com.talleto.app.factory.model.api

data class VideoLookBean (var look_num: String)
