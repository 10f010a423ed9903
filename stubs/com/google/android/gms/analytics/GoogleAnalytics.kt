// Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry serves: only the members this project calls.
package com.google.android.gms.analytics

import android.content.Context

/**
 * Nothing is sent anywhere: the app's trackers record their hits here, where a run can read them.
 */
class GoogleAnalytics private constructor(private val context: Context) {

    companion object {
        private var instance: GoogleAnalytics? = null

        /**
         * One instance per application.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): GoogleAnalytics {
            val application = context.applicationContext ?: context
            return instance?.takeIf { it.context === application }
                ?: GoogleAnalytics(application).also { instance = it }
        }
    }

    private val sentHits = mutableListOf<Map<String, String>>()

    /**
     * Every hit sent by this application's trackers, oldest first.
     */
    val hits: List<Map<String, String>>
        get() = synchronized(sentHits) { sentHits.toList() }

    internal fun record(hit: Map<String, String>) {
        synchronized(sentHits) { sentHits.add(hit) }
    }

    /**
     * The tracker's settings resource configures nothing that this stand-in does.
     */
    fun newTracker(configResId: Int): Tracker = Tracker(this)
}
