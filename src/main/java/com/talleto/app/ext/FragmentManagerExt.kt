package com.talleto.app.ext

import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

fun FragmentManager.replace(@IdRes containerIdRes: Int, fragment: Fragment) {
    // commit() runs asynchronously and throws if called after the host has saved its state.
    beginTransaction().replace(containerIdRes, fragment).commit()
}

/** The fragment of this type that the manager holds, e.g. one restored after a recreation. */
inline fun <reified T : Fragment> FragmentManager.restored(): T? = fragments.filterIsInstance<T>().firstOrNull()
