// Stand-in for Anko 0.10 (org.jetbrains.anko, not served by the registry): starting activities
// with extras.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

/** Starts [T] with each pair put as a Serializable Intent extra under its key. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Serializable>) =
        startActivity(Intent(this, T::class.java).apply { for ((key, value) in params) putExtra(key, value) })
