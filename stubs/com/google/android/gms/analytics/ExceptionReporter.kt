// Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry serves: only the members this project calls.
package com.google.android.gms.analytics

import android.content.Context

/**
 * An uncaught-exception handler that sends a fatal exception hit, then hands the exception on to
 * the previous handler.
 */
class ExceptionReporter(
    private val tracker: Tracker,
    private val previousHandler: Thread.UncaughtExceptionHandler?,
    context: Context
) : Thread.UncaughtExceptionHandler {

    private var exceptionParser = ExceptionParser { _, t -> t.toString() }

    fun setExceptionParser(parser: ExceptionParser) {
        exceptionParser = parser
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        tracker.send(mapOf(
            "&t" to "exception",
            "&exd" to exceptionParser.getDescription(thread.name, throwable),
            "&exf" to "1"))
        previousHandler?.uncaughtException(thread, throwable)
    }
}
