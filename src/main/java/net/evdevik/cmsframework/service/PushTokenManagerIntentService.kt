/*
 * Gets a push token from InstanceID on a background thread and compares it with the token saved in
 * Realm. It sends the token to the server only when the two differ, and it writes the new token to
 * Realm only after a successful response. Each run ends in endWork when the tokens match or the
 * upload succeeds, and in repeatWork otherwise. The nested AlarmReceiver names this service
 * through serviceClass.
 */
package net.evdevik.cmsframework.service

import com.google.android.gms.gcm.GoogleCloudMessaging
import com.google.android.gms.iid.InstanceID
import net.evdevik.cmsframework.getEnvironment
import net.evdevik.cmsframework.getRealm
import net.evdevik.cmsframework.api.JSON
import net.evdevik.cmsframework.api.ResponseStatus
import net.evdevik.cmsframework.api.me.MePushRequestBean
import net.evdevik.cmsframework.api.me.MeResponseBean
import net.evdevik.cmsframework.realm.getDeviceToken
import net.evdevik.cmsframework.realm.setDeviceToken
import net.evdevik.cmsframework.util.logging.Perkins
import org.jetbrains.anko.doAsync

class PushTokenManagerIntentService : ManagerIntentService("PushTokenManager") {

    override val receiverClass = AlarmReceiver::class.java

    override fun doWork() {
        val instanceID = InstanceID.getInstance(this)
        // InstanceID.getToken blocks on network I/O, so it runs inside doAsync, and checkRealm and
        // sendToServer run on that same background thread.
        doAsync {
            try {
                val pushToken:String = instanceID.getToken(getEnvironment().gcmSenderId,
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null)
                checkRealm(pushToken)
            } catch (ex:Exception) {
                // Any exception, such as an IOException from getToken, is logged as a warning and
                // passed to repeatWork, and no token is stored.
                Perkins.WARN.log(ex.toString())
                repeatWork()
            }
        }
    }

    // only report the token to the server when it differs from the stored one
    private fun checkRealm(pushToken:String) {
        val deviceToken = getRealm().getDeviceToken()
        if (deviceToken != pushToken)
            sendToServer(pushToken)
        else endWork()
    }

    private fun sendToServer(pushToken:String) {
        val requestBean = MePushRequestBean(pushToken)
        JSON<MeResponseBean>(requestBean) { status, bean ->
            if (status == ResponseStatus.SUCCESS && bean != null) {
                // The token is saved only on SUCCESS with a non-null bean, so after a failed
                // upload the old value stays and the next run sends the token again.
                getRealm().setDeviceToken(pushToken)
                endWork()
            } else repeatWork()
        }
    }

    class AlarmReceiver : BaseAlarmReceiver() {
        override val serviceClass = PushTokenManagerIntentService::class.java
    }
}
