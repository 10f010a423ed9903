/*
 * Looks up shared objects that the host Application exposes through provider interfaces, so any
 * Activity or Service can reach them without holding its own references. For each object, the
 * Activity and Service overloads check that application implements the matching provider and
 * return its value, throwing UnsupportedOperationException otherwise. A Context overload then
 * dispatches to those overloads by runtime type, and some objects also get a property form. The UI
 * controller differs because the Activity itself must be the provider. The wake lock also falls
 * back to the application context for other Context kinds.
 */
package net.evdevik.cmsframework

import android.app.Activity
import android.app.Service
import android.content.Context

import io.realm.Realm

import net.evdevik.cmsframework.audio.AudioPlayer
import net.evdevik.cmsframework.bus.BusWrapper
import net.evdevik.cmsframework.google.GoogleApiClientWrapper
import net.evdevik.cmsframework.google.analytics.Tracer
import net.evdevik.cmsframework.http.HttpCacheWrapper
import net.evdevik.cmsframework.navigation.NavigationResolver
import net.evdevik.cmsframework.power.WakeLockWrapper
import net.evdevik.cmsframework.screen.ScreenBaseEnvironment
import net.evdevik.cmsframework.screen.ScreenBaseStyle

/**
 * Activities.
 */
fun <T: Activity> T.getStyle() : ScreenBaseStyle {
    // A null application also fails this is-check, so it throws here rather than returning null.
    if (application !is StyleProvider) throw UnsupportedOperationException("Application does not provide style.")
    // The explicit cast is still needed because application comes from a Java getter, so Kotlin
    // does not smart-cast it after the check above.
    return (application as StyleProvider).providedStyle
}

/**
 * Services.
 */
fun <T: Service> T.getStyle() : ScreenBaseStyle {
    if (application !is StyleProvider) throw UnsupportedOperationException("Application does not provide style.")
    return (application as StyleProvider).providedStyle
}

/**
 * Each branch smart-casts this, so the call resolves to the more specific Activity or Service
 * overload rather than back into this Context function. Any other context, including the
 * Application itself, throws.
 */
fun Context.getStyle() : ScreenBaseStyle =
    when(this) {
        is Activity -> getStyle()
        is Service -> getStyle()
        else -> throw UnsupportedOperationException("Style cannot be accessed from non Activity or Service context.")
    }

/**
 * Property form of [getStyle] (the same for the other providers below).
 */
val Context.style: ScreenBaseStyle @JvmName("style") get() = getStyle()

/**
 * Activities.
 */
fun <T: Activity> T.getEnvironment() : ScreenBaseEnvironment {
    if (application !is EnvironmentProvider) throw UnsupportedOperationException("Application does not provide environment.")
    return (application as EnvironmentProvider).providedEnvironment
}

/**
 * Services.
 */
fun <T: Service> T.getEnvironment() : ScreenBaseEnvironment {
    if (application !is EnvironmentProvider) throw UnsupportedOperationException("Application does not provide environment.")
    return (application as EnvironmentProvider).providedEnvironment
}

fun Context.getEnvironment() : ScreenBaseEnvironment =
    when(this) {
        is Activity -> getEnvironment()
        is Service -> getEnvironment()
        else -> throw UnsupportedOperationException("Environment cannot be accessed from non Activity or Service context.")
    }

/**
 * The JvmName makes Java callers see a static method named environment that takes the Context,
 * instead of the default getter name.
 */
val Context.environment: ScreenBaseEnvironment @JvmName("environment") get() = getEnvironment()

/**
 * Activities.
 */
fun <T: Activity> T.getRealm() : Realm {
    if (application !is RealmProvider) throw UnsupportedOperationException("Application does not provide realm.")
    return (application as RealmProvider).providedRealm
}

/**
 * Services.
 */
fun <T: Service> T.getRealm() : Realm {
    if (application !is RealmProvider) throw UnsupportedOperationException("Application does not provide realm.")
    return (application as RealmProvider).providedRealm
}

fun Context.getRealm() : Realm =
    when(this) {
        is Activity -> getRealm()
        is Service -> getRealm()
        else -> throw UnsupportedOperationException("Realm cannot be accessed from non Activity or Service context.")
    }

/**
 * Every read of this property repeats the provider lookup, and nothing is cached on the Context
 * side.
 */
val Context.realm: Realm @JvmName("realm") get() = getRealm()

/**
 * Activities.
 */
fun <T: Activity> T.getBus() : BusWrapper {
    if (application !is BusProvider) throw UnsupportedOperationException("Application does not provide bus.")
    return (application as BusProvider).providedBus
}

/**
 * Services.
 */
fun <T: Service> T.getBus() : BusWrapper {
    if (application !is BusProvider) throw UnsupportedOperationException("Application does not provide bus.")
    return (application as BusProvider).providedBus
}

fun Context.getBus() : BusWrapper =
    when(this) {
        is Activity -> getBus()
        is Service -> getBus()
        else -> throw UnsupportedOperationException("Bus cannot be accessed from non Activity or Service context.")
    }

val Context.bus: BusWrapper @JvmName("bus") get() = getBus()

/**
 * Activities.
 */
fun <T: Activity> T.getUiController() : UIController {
    // Unlike the other lookups, the provider here is the Activity itself, not its Application, so
    // each Activity supplies its own controller.
    if (this !is UIControllerProvider) throw UnsupportedOperationException("Activity does not provide UI controller.")
    return this.providedUIController
}

/**
 * Services are rejected here because there is no Service overload for the UI controller.
 */
fun Context.getUiController() : UIController =
    when(this) {
        is Activity -> getUiController()
        else -> throw UnsupportedOperationException("UI Controller cannot be accessed from non Activity context.")
    }

val Context.uiController: UIController @JvmName("uiController") get() = getUiController()

/**
 * Activities.
 */
fun <T: Activity> T.getWakeLock() : WakeLockWrapper {
    if (application !is WakeLockProvider) throw UnsupportedOperationException("Application does not provide wake lock.")
    return (application as WakeLockProvider).providedWakeLock
}

/**
 * Services.
 */
fun <T: Service> T.getWakeLock() : WakeLockWrapper {
    if (application !is WakeLockProvider) throw UnsupportedOperationException("Application does not provide wake lock.")
    return (application as WakeLockProvider).providedWakeLock
}

/**
 * Application context.
 */
fun Context.getWakeLock() : WakeLockWrapper =
    when(this) {
        is Activity -> getWakeLock()
        is Service -> getWakeLock()
        else ->
            if (applicationContext !is WakeLockProvider) {
                // Reached only when the receiver is neither Activity nor Service and its
                // applicationContext lacks WakeLockProvider. Any other context, such as a context
                // wrapper, gets the wake lock from the application context instead of throwing.
                throw UnsupportedOperationException("WakeLock couldn't be resolved.")
            } else {
                (applicationContext as WakeLockProvider).providedWakeLock
            }
    }

/**
 * Activities.
 */
fun <T: Activity> T.provideGoogleApiClient() : GoogleApiClientWrapper {
    // This calls a provider function rather than reading a property, so the Application's
    // doProvideGoogleApiClient decides whether each call yields a new client or a shared one.
    if (application !is GoogleApiClientProvider) throw UnsupportedOperationException("Application does not provide wake lock.")
    return (application as GoogleApiClientProvider).doProvideGoogleApiClient()
}

/**
 * Services.
 */
fun <T: Service> T.provideGoogleApiClient() : GoogleApiClientWrapper {
    if (application !is GoogleApiClientProvider) throw UnsupportedOperationException("Application does not provide wake lock.")
    return (application as GoogleApiClientProvider).doProvideGoogleApiClient()
}

fun Context.provideGoogleApiClient() : GoogleApiClientWrapper =
    when(this) {
        is Activity -> provideGoogleApiClient()
        is Service -> provideGoogleApiClient()
        else -> throw UnsupportedOperationException("Google API client cannot be created from non Activity or Service context.")
    }

/**
 * Activities.
 */
fun <T: Activity> T.getTracer() : Tracer {
    if (application !is TracerProvider) throw UnsupportedOperationException("Application does not provide tracer.")
    return (application as TracerProvider).providedTracer
}

/**
 * Services.
 */
fun <T: Service> T.getTracer() : Tracer {
    if (application !is TracerProvider) throw UnsupportedOperationException("Application does not provide tracer.")
    return (application as TracerProvider).providedTracer
}

fun Context.getTracer() : Tracer =
    when(this) {
        is Activity -> getTracer()
        is Service -> getTracer()
        else -> throw UnsupportedOperationException("Tracer cannot be accessed from non Activity or Service context.")
    }

/**
 * Like the other property forms, this getter throws instead of returning null when no provider is
 * found.
 */
val Context.tracer: Tracer @JvmName("tracer") get() = getTracer()

/**
 * Activities.
 */
fun <T: Activity> T.getHttpCache() : HttpCacheWrapper {
    if (application !is HttpCacheProvider) throw UnsupportedOperationException("Application does not provide HTTP cache.")
    return (application as HttpCacheProvider).providedHttpCache
}

/**
 * Services.
 */
fun <T: Service> T.getHttpCache() : HttpCacheWrapper {
    if (application !is HttpCacheProvider) throw UnsupportedOperationException("Application does not provide HTTP cache.")
    return (application as HttpCacheProvider).providedHttpCache
}

fun Context.getHttpCache() : HttpCacheWrapper =
    when(this) {
        is Activity -> getHttpCache()
        is Service -> getHttpCache()
        else -> throw UnsupportedOperationException("HTTP cache cannot be accessed from non Activity or Service context.")
    }

val Context.httpCache: HttpCacheWrapper @JvmName("httpCache") get() = getHttpCache()

/**
 * Activities.
 */
fun <T: Activity> T.getNavigationResolver() : NavigationResolver {
    if (application !is NavigationResolverProvider) throw UnsupportedOperationException("Application does not provide HTTP cache.")
    return (application as NavigationResolverProvider).providedNavigationResolver
}

/**
 * Services.
 */
fun <T: Service> T.getNavigationResolver() : NavigationResolver {
    if (application !is NavigationResolverProvider) throw UnsupportedOperationException("Application does not provide HTTP cache.")
    return (application as NavigationResolverProvider).providedNavigationResolver
}

/**
 * The navigation resolver, wake lock, Google API client and audio player have no property form, so
 * callers use the functions directly.
 */
fun Context.getNavigationResolver() : NavigationResolver =
    when(this) {
        is Activity -> getNavigationResolver()
        is Service -> getNavigationResolver()
        else -> throw UnsupportedOperationException("Navigation resolver cannot be accessed from non Activity or Service context.")
    }

/**
 * Activities.
 */
fun <T: Activity> T.getAudioPlayer() : AudioPlayer {
    if (application !is AudioPlayerProvider) throw UnsupportedOperationException("Application does not provide Audio player.")
    return (application as AudioPlayerProvider).providedAudioPlayer
}

/**
 * Services.
 */
fun <T: Service> T.getAudioPlayer() : AudioPlayer {
    if (application !is AudioPlayerProvider) throw UnsupportedOperationException("Application does not provide Audio player.")
    return (application as AudioPlayerProvider).providedAudioPlayer
}

/**
 * This follows the same dispatch as the other Context overloads. An Application or other
 * non-component context throws even when the Application does provide an audio player.
 */
fun Context.getAudioPlayer() : AudioPlayer =
    when(this) {
        is Activity -> getAudioPlayer()
        is Service -> getAudioPlayer()
        else -> throw UnsupportedOperationException("Audio player cannot be accessed from non Activity or Service context.")
    }
