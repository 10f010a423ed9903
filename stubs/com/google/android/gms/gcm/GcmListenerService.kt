// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), which no registry serves: only the members this project calls.
package com.google.android.gms.gcm

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

/**
 * Receives push messages. The host delivers one by starting the service with the message as the
 * intent's extras: "from" is the sender, the other extras are the data.
 */
abstract class GcmListenerService : Service() {

    open fun onMessageReceived(from: String, data: Bundle) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val data = intent?.extras ?: Bundle()
        val from = data.getString("from") ?: ""
        data.remove("from")
        onMessageReceived(from, data)
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
