// Stand-in for the kotlinx.coroutines.experimental 0.x API (gone from Kotlin 1.3+): the names the
// app uses, handed on to kotlinx-coroutines 1.6.
package kotlinx.coroutines.experimental

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch as launchIn

typealias CoroutineScope = kotlinx.coroutines.CoroutineScope

/**
 * Starts [block] in [context] without a parent, like the 0.x top-level launch: nothing cancels it
 * when the caller goes away.
 */
@OptIn(DelicateCoroutinesApi::class)
fun launch(context: CoroutineContext = Dispatchers.Default, block: suspend CoroutineScope.() -> Unit): Job =
        GlobalScope.launchIn(context, block = block)

suspend fun delay(time: Long) = kotlinx.coroutines.delay(time)
