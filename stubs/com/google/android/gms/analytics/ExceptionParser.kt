// Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry serves: only the members this project calls.
package com.google.android.gms.analytics

/**
 * Turns an uncaught exception into the description of its exception hit.
 */
fun interface ExceptionParser {
    fun getDescription(threadName: String, t: Throwable): String
}
