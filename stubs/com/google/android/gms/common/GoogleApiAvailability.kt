// Stand-in for Google Play services (com.google.android.gms.common), which no registry serves: only the members this project calls.
package com.google.android.gms.common

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context

/**
 * The device of this stand-in always has Play services, so every check succeeds.
 */
class GoogleApiAvailability private constructor() {

    companion object {
        private val instance = GoogleApiAvailability()

        @JvmStatic
        fun getInstance(): GoogleApiAvailability = instance
    }

    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

    /**
     * No error of this stand-in can be resolved by the user (it reports none).
     */
    fun isUserResolvableError(errorCode: Int): Boolean = false

    fun getErrorDialog(activity: Activity, errorCode: Int, requestCode: Int): Dialog =
        AlertDialog.Builder(activity)
            .setMessage("Google Play services error $errorCode")
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
