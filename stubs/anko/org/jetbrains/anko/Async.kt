// Stand-in for Anko 0.10 (org.jetbrains.anko, not served by the registry): background tasks with a
// way back to the main thread.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val crashLogger = { throwable: Throwable -> throwable.printStackTrace() }

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private val backgroundExecutor: ExecutorService by lazy {
    Executors.newFixedThreadPool(2 * Runtime.getRuntime().availableProcessors()) { runnable ->
        Thread(runnable, "anko-async").apply { isDaemon = true }
    }
}

/**
 * Runs [task] on a background pool. A throwable from the task goes to [exceptionHandler] (by
 * default its stack trace is printed) and the returned future completes normally.
 */
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = crashLogger,
                  task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (thr: Throwable) {
            exceptionHandler?.invoke(thr)
        }
        Unit
    }
}

/**
 * Runs [f] with the receiver on the main thread: at once when already there, otherwise posted.
 * Returns false, running nothing, when the receiver has been garbage collected.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.getMainLooper().thread == Thread.currentThread()) {
        f(ref)
    } else {
        mainHandler.post { f(ref) }
    }
    return true
}
