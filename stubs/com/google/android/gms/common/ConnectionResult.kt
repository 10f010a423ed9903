// Stand-in for Google Play services (com.google.android.gms.common), which no registry serves: only the members this project calls.
package com.google.android.gms.common

/**
 * The outcome of a connection to Play services; only its success code is read.
 */
class ConnectionResult {
    companion object {
        const val SUCCESS = 0
    }
}
