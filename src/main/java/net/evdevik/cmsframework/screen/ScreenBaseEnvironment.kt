/*
 * Collects per-app settings supplied by subclasses together with device and package values, and
 * builds the API endpoint prefix from them. On construction it also sets the global animation
 * frame interval from the display refresh rate.
 */
package net.evdevik.cmsframework.screen

import android.content.Context
import java.util.Locale
import net.evdevik.cmsframework.BuildConfig
import net.evdevik.cmsframework.graphics.animation.Animation
import net.evdevik.cmsframework.util.Installation
import net.evdevik.cmsframework.util.Security
import org.jetbrains.anko.displayMetrics
import org.jetbrains.anko.windowManager

abstract class ScreenBaseEnvironment(context: Context) {

    private companion object {

        private var KEY_PREFIX      = "<key-prefix>"
        private var KEY_SUFFIX      = "<key-suffix>"
        private var KEY_SECRET      = "<key-secret>"
    }

    abstract val analyticsTrackerResource: Int
    abstract val appId: Int
    abstract val baseURL: String
    abstract val gcmSenderId: String

    val buildVersion: String by lazy {
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
    }

    /**
     * Lazy, so the abstract baseURL and appId are read only after the subclass has initialized
     * them. Example: for locale en, versionName 1.2 and versionCode 12 in a debug build, the user
     * agent is 1.en.1.2_12_1.
     */
    val endPointPrefix: String by lazy {
        val userId                          = Installation.id(context)
        // signed installation id, made path safe
        val key                             = Security.sha1(KEY_PREFIX + userId + KEY_SUFFIX, KEY_SECRET).replace("/", "-")
        val locale                          = Locale.getDefault().language
        val pInfo                           = context.packageManager.getPackageInfo(context.packageName, 0)
        val userAgent                       = "1.$locale.${pInfo.versionName}_${pInfo.versionCode}" + if (BuildConfig.BUILD_TYPE == "debug") "_1" else ""

        "${baseURL}/api/$userId/$key/$userAgent/$appId"
    }

    val screenFactor: Float                 = context.displayMetrics.density
    val screenResolution: Int               = context.displayMetrics.densityDpi

    init {
        // Stores the length of one frame, for example about 0.0167 on a 60 Hz display.
        Animation.refreshRate   = 1 / context.windowManager.defaultDisplay.refreshRate
    }
}
