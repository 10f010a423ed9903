// Stand-in for Google Play services Instance ID (com.google.android.gms.iid), which no registry serves: only the members this project calls.
package com.google.android.gms.iid

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The host refreshes the tokens by starting this service: the old tokens are dropped and
 * onTokenRefresh tells the app to ask for new ones.
 */
abstract class InstanceIDListenerService : Service() {

    open fun onTokenRefresh() {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        InstanceID.getInstance(this).deleteTokens()
        onTokenRefresh()
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
