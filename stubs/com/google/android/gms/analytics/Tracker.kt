// Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry serves: only the members this project calls.
package com.google.android.gms.analytics

import android.util.Log

/**
 * Sends hits (maps of measurement protocol parameters) with the tracker's client id and screen
 * name added; each is recorded in GoogleAnalytics.hits and logged.
 */
class Tracker internal constructor(private val analytics: GoogleAnalytics) {

    var clientId: String? = null

    private var screenName: String? = null

    fun setScreenName(screenName: String?) {
        this.screenName = screenName
    }

    fun send(params: Map<String, String>) {
        val hit = LinkedHashMap<String, String>()
        clientId?.let { hit["&cid"] = it }
        screenName?.let { hit["&cd"] = it }
        hit.putAll(params)
        analytics.record(hit)
        Log.i("GoogleAnalytics", "hit $hit")
    }
}
