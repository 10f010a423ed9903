// Stand-in for Anko (org.jetbrains.anko), which no registry serves: only the members this project calls.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Runs f at once when called on the main thread, else posts it to the main looper.
 */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() === Looper.getMainLooper()) f()
    else Handler(Looper.getMainLooper()).post { f() }
}

/**
 * Receiver of a doAsync task: holds its owner weakly.
 */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/**
 * Runs task on a background thread. An exception ends the task: it is logged and kept in the
 * returned Future.
 */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.executor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            Log.e("Anko", "doAsync task failed", t)
            throw t
        }
    }
}

internal object BackgroundExecutor {
    // Daemon threads, so pending tasks never keep the process alive.
    val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "anko-async").apply { isDaemon = true }
    }
}
