// Stand-in for kotlinx.coroutines.experimental.android (0.x): UI is the main-thread dispatcher of
// kotlinx-coroutines-android 1.6.
package kotlinx.coroutines.experimental.android

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

val UI: CoroutineDispatcher
    get() = Dispatchers.Main
