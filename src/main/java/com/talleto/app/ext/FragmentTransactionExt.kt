/*
 * Detaches the given fragment in this transaction, skipping a null fragment.
 */
package com.talleto.app.ext

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction

fun FragmentTransaction.detachIgnoreNull(fragment: Fragment?) {
    fragment ?: return
    this.detach(fragment)
}
