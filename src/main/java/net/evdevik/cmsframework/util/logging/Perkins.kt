/*
 * Log levels that each send a message to Android's Log with the tag "PERKINS" and the prefix ">>
 * ".
 */
package net.evdevik.cmsframework.util.logging

import android.util.Log

enum class Perkins(val levelCallback: (String) -> Unit) {
    VERBOSE({ it -> Log.v("PERKINS", it) }),
    WARN({ it -> Log.w("PERKINS", it) }),
    ERROR({ it -> Log.e("PERKINS", it) });

    /**
     * Always returns false.
     */
    fun log(message: String): Boolean {
        levelCallback(">> " + message)

        return false
    }

    fun log(exception: Exception): Boolean {
        levelCallback(">> " + Log.getStackTraceString(exception))

        return false
    }
}
