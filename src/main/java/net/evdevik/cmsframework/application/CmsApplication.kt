/*
 * An abstract Application that acts as the shared provider of app-wide services: Realm, the Google
 * API client, the audio player, a wake lock, the event bus, the analytics tracer, the HTTP cache
 * and the navigation resolver. Most are created lazily on first read and then reused. The audio
 * player and the HTTP cache are set up in onCreate instead. Activity lifecycle callbacks count
 * started activities to detect when the app goes to the background, and then call the tracer.
 */
package net.evdevik.cmsframework.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import io.realm.Realm
import io.realm.RealmConfiguration
import net.evdevik.cmsframework.AudioPlayerProvider
import net.evdevik.cmsframework.BusProvider
import net.evdevik.cmsframework.EnvironmentProvider
import net.evdevik.cmsframework.GoogleApiClientProvider
import net.evdevik.cmsframework.HttpCacheProvider
import net.evdevik.cmsframework.NavigationResolverProvider
import net.evdevik.cmsframework.RealmProvider
import net.evdevik.cmsframework.StyleProvider
import net.evdevik.cmsframework.TracerProvider
import net.evdevik.cmsframework.WakeLockProvider
import net.evdevik.cmsframework.audio.AudioPlayer
import net.evdevik.cmsframework.bus.BusWrapper
import net.evdevik.cmsframework.google.GoogleApiClientWrapper
import net.evdevik.cmsframework.google.analytics.Tracer
import net.evdevik.cmsframework.http.HttpCacheWrapper
import net.evdevik.cmsframework.navigation.NavigationResolver
import net.evdevik.cmsframework.power.WakeLockWrapper

abstract class CmsApplication : Application(), Application.ActivityLifecycleCallbacks, StyleProvider, EnvironmentProvider, RealmProvider, BusProvider, WakeLockProvider, GoogleApiClientProvider, TracerProvider, HttpCacheProvider, NavigationResolverProvider, AudioPlayerProvider {

    companion object {
        private var WAKELOCK_ID = "net.evdevik.cmsframework.WAKE_LOCK"
    }

    private lateinit var _audioPlayer: AudioPlayer
    /**
     * Number of activities between onStart and onStop. For example, A starts (1), B starts (2), A
     * stops (1), B stops (0): only the last stop reports background.
     */
    private var activityCounter = 0

    /**
     * A getter with no caching, so each read builds a configuration and opens a Realm again.
     */
    override val providedRealm: Realm get() = doProvideRealm()

    private fun doProvideRealm(): Realm {
        val config = RealmConfiguration.Builder(this)
                .build()
        return Realm.getInstance(config)
    }
    /**
     * Returns a new wrapper on every call.
     */
    override fun doProvideGoogleApiClient(): GoogleApiClientWrapper = GoogleApiClientWrapper(this)

    override val providedAudioPlayer: AudioPlayer get() = _audioPlayer

    override fun onCreate() {
        super.onCreate()

        // Created here, before any activity, so providedAudioPlayer works from then on. Reading
        // it earlier throws because the field is lateinit.
        _audioPlayer = AudioPlayer(this)
        // Reading providedHttpCache here creates it lazily and installs it before any activity
        // runs.
        providedHttpCache.install()

        registerActivityLifecycleCallbacks(this)
    }

    /**
     * Reached only when activityCounter drops to zero. If nothing has read providedTracer yet,
     * this call creates the tracer.
     */
    private fun applicationWillEnterBackground() {
        providedTracer.trace(null)
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        activityCounter--
        if (activityCounter == 0) {
            //goes background
            applicationWillEnterBackground()
        }
    }

    override fun onActivityStarted(activity: Activity) {
        activityCounter++
    }
    override fun onActivitySaveInstanceState(activity: Activity, savedInstanceState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}

    /**
     * Lazy, so the application holds a single partial wake lock (the CPU stays on while the screen
     * may turn off), tagged with WAKELOCK_ID.
     */
    override val providedWakeLock: WakeLockWrapper by lazy {
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        val lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_ID)
        WakeLockWrapper(lock)
    }

    override val providedBus: BusWrapper by lazy {
        BusWrapper(this)
    }

    override val providedTracer: Tracer by lazy {
        // Reads providedEnvironment only when the tracer is first used.
        Tracer(this, providedEnvironment.analyticsTrackerResource)
    }

    override val providedHttpCache: HttpCacheWrapper by lazy {
        HttpCacheWrapper(this)
    }

    override val providedNavigationResolver: NavigationResolver by lazy {
        NavigationResolver()
    }
}
