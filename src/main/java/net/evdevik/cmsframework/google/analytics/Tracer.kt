/*
 * Wraps a Google Analytics tracker for screen views and events, and installs it as a crash
 * reporter. The constructor sets the client id from Installation.id. It then puts an
 * ExceptionReporter in front of whatever default uncaught-exception handler was current, and the
 * reporter still passes crashes on to that handler. link and search are shortcuts into event with
 * fixed categories.
 */
package net.evdevik.cmsframework.google.analytics

import android.content.Context
import android.util.Log

import com.google.android.gms.analytics.ExceptionParser
import com.google.android.gms.analytics.ExceptionReporter
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

import net.evdevik.cmsframework.util.Installation

class Tracer(context : Context, trackerResource : Int) {

    private val tracker : Tracker = GoogleAnalytics.getInstance(context).newTracker(trackerResource)

    init {
        tracker.clientId = Installation.id(context)
        val exReporter = ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(), context)
        // Crash hits carry the full stack trace text as their description; the thread name is
        // ignored.
        exReporter.setExceptionParser(ExceptionParser { threadName, throwable ->
            Log.getStackTraceString(throwable)
        })
        Thread.setDefaultUncaughtExceptionHandler(exReporter)
    }

    fun trace(title: String?) {
        // The screen name stays set on the tracker, so later event hits are tagged with it too.
        tracker.setScreenName(title)
        tracker.send(HitBuilders.ScreenViewBuilder().build())
    }

    fun link(link: String) {
        event("ui", "link", link)
    }

    fun search(action: String, title: String) {
        event("search", action, title)
    }

    fun event(category: String, action: String, title: String) {
        tracker.send(HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(title)
                .build())
    }

}
