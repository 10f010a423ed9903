/*
 * Fixes the lifecycle order for subclasses: the final onCreate, onResume and onPause do their own
 * work first and then call the didLoad, didResume and didPause hooks. Creation records the toolbar
 * pixel height in shared static state, and between resume and pause the activity is registered on
 * the bus returned by getBus.
 */
package net.evdevik.cmsframework.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.util.TypedValue
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.getBus
import net.evdevik.cmsframework.getStyle
import org.jetbrains.anko.dip

open class BaseActivity : AppCompatActivity() {

    private val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

    companion object {
        /**
         * Stays 0 until the first onCreate, and each later onCreate overwrites it.
         */
        private var _PX_TOOLBAR_HEIGHT: Int = 0
        val PX_TOOLBAR_HEIGHT: Int
            get() = _PX_TOOLBAR_HEIGHT
    }

    open protected fun didLoad() {}
    open protected fun didResume() {}
    open protected fun didPause() {}

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tv = TypedValue()
        theme.resolveAttribute(R.attr.actionBarSize, tv, true)
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // The theme's actionBarSize converted to pixels for this display, plus the style's
        // baseline height converted from dip. For example, 56dp at density 2 plus 4 dip gives 112
        // + 8 = 120 px.
        _PX_TOOLBAR_HEIGHT = TypedValue.complexToDimension(tv.data, metrics).toInt() +
            dip(getStyle().dipToolbarBaselineHeight)

        didLoad()
    }

    final override fun onResume() {
        super.onResume()
        getBus().register(this)
        didResume()
    }

    final override fun onPause() {
        super.onPause()
        getBus().unregister(this)
        didPause()
    }

    /**
     * The check runs on every read, so each access can show the error dialog again or finish the
     * activity.
     */
    protected val hasPlayServices: Boolean
        get() = checkGooglePlayServices()

    private fun checkGooglePlayServices(): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(this)
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show()
            }
            else {
                finish()
            }
            return false
        }

        return true
    }
}
