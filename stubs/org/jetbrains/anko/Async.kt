/*
 * Stand-in for Anko (org.jetbrains.anko), which is not served here: a small working replacement
 * of the calls the app makes, with the real Anko names.
 */
@file:JvmName("AsyncKt")

package org.jetbrains.anko

import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/**
 * Runs task on a background thread with the receiver in its context; an exception it throws goes
 * to exceptionHandler (dropped when that is null).
 */
fun <T> T.doAsync(
        exceptionHandler: ((Throwable) -> Unit)? = null,
        task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.executor.submit<Unit> {
        try {
            context.task()
        } catch (thr: Throwable) {
            // With the default null handler the exception is dropped silently, whereas Anko's
            // default handler prints its stack trace.
            exceptionHandler?.invoke(thr)
        }
        Unit
    }
}

internal object BackgroundExecutor {
    val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "anko-async").apply { isDaemon = true }
    }
}
