// Stand-in for Google Play services Instance ID (com.google.android.gms.iid), which no registry serves: only the members this project calls.
package com.google.android.gms.iid

import android.content.Context
import android.os.Bundle

import java.util.UUID

/**
 * Push tokens of this installation, one per sender and scope, made on first request and kept in
 * the app's SharedPreferences.
 */
class InstanceID private constructor(private val context: Context) {

    companion object {
        private const val PREFERENCES = "com.google.android.gms.iid"

        @JvmStatic
        fun getInstance(context: Context): InstanceID = InstanceID(context.applicationContext ?: context)
    }

    private val preferences
        get() = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun getToken(authorizedEntity: String, scope: String, extras: Bundle?): String =
        synchronized(InstanceID::class.java) {
            val key = "$authorizedEntity|$scope"
            preferences.getString(key, null) ?: UUID.randomUUID().toString().also {
                preferences.edit().putString(key, it).commit()
            }
        }

    /**
     * Forgets every token, so the next getToken makes a new one (what a token refresh means).
     */
    internal fun deleteTokens() {
        synchronized(InstanceID::class.java) { preferences.edit().clear().commit() }
    }
}
