/*
 * Starts PushTokenManagerIntentService whenever the instance ID token is refreshed; all handling
 * of the token is left to that service.
 */
package net.evdevik.cmsframework.google.gcm

import com.google.android.gms.iid.InstanceIDListenerService

import net.evdevik.cmsframework.service.PushTokenManagerIntentService

import org.jetbrains.anko.intentFor

class MyGcmInstanceIDListenerService : InstanceIDListenerService() {

    override fun onTokenRefresh() {
        startService(intentFor<PushTokenManagerIntentService>())
    }

}
