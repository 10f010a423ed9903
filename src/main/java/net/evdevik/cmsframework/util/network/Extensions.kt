package net.evdevik.cmsframework.util.network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the active network is connected. No active network means offline.
 */
fun isOnline(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return connectivityManager.activeNetworkInfo?.isConnected ?: false
}
