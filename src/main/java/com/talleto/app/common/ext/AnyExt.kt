/*
 * Top-level shortcut that forwards a toast message to Application.showToast.
 */
package com.talleto.app.common.ext

import com.talleto.app.common.app.Application

fun showToast(msg: String) = Application.showToast(msg)
