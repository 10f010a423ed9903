/*
 * Fetches queued notifications, stores them in Realm in one transaction, then posts a list-change
 * event and may play a sound. The JSON callback passes a successful response to processBean, which
 * does the Realm work on a background thread. A failed request or a failed write leads to
 * repeatWork. A stored batch or an empty one leads to endWork. The intent action captured at the
 * start of doWork later decides whether the sound plays.
 */
package net.evdevik.cmsframework.service

import net.evdevik.cmsframework.getAudioPlayer
import net.evdevik.cmsframework.getBus
import net.evdevik.cmsframework.getRealm
import net.evdevik.cmsframework.api.JSON
import net.evdevik.cmsframework.api.ResponseStatus
import net.evdevik.cmsframework.api.queue.QueueRequestBean
import net.evdevik.cmsframework.api.queue.QueueResponseBean
import net.evdevik.cmsframework.bus.NotificationListChangeBusEvent
import net.evdevik.cmsframework.google.gcm.MyGcmListenerService
import net.evdevik.cmsframework.realm.getLastNotificationTime
import net.evdevik.cmsframework.util.logging.Perkins
import org.jetbrains.anko.doAsync

class QueueManagerIntentService : ManagerIntentService("QueueManager") {

    override val receiverClass = AlarmReceiver::class.java

    override fun doWork() {
        Perkins.VERBOSE.log("queue manager will start work")
        // Read now: a later start of the service replaces intentAction while this fetch runs.
        val action = intentAction
        val requestBean = QueueRequestBean()
        // The request carries the value from getLastNotificationTime, so the reply depends on what
        // Realm already holds.
        requestBean.time = getRealm().getLastNotificationTime()
        JSON<QueueResponseBean>(requestBean) { status, bean ->
            if (status == ResponseStatus.SUCCESS && bean != null) {
                Perkins.VERBOSE.log("queue manager did fetch bean")
                processBean(bean, action)
            }
            else {
                Perkins.VERBOSE.log("queue manager will repeat work")
                repeatWork()
            }
        }
    }

    private fun processBean(bean:QueueResponseBean, action: String) {
        doAsync {
            // An empty children list skips the write, the event and the sound, and goes straight
            // to endWork.
            if (bean.children.size > 0) {
                val realm = getRealm()
                Perkins.VERBOSE.log("will store ${bean.children.size} new notifications")
                realm.beginTransaction()
                try {
                    for (notification in bean.children)
                        // copyToRealmOrUpdate matches rows by primary key, so a notification
                        // fetched twice replaces its stored row instead of adding a duplicate.
                        realm.copyToRealmOrUpdate(notification)
                    realm.commitTransaction()
                } catch (e: Exception) {
                    // A failed write stores none of the batch, which is fetched again later.
                    realm.cancelTransaction()
                    repeatWork()
                    // Returning here skips the bus event, the sound and endWork, so only
                    // repeatWork follows a failed write.
                    return@doAsync
                }
                // The event is posted only after the commit, so subscribers that reread Realm see
                // the new notifications.
                getBus().post(NotificationListChangeBusEvent())
                // no sound when the fetch was triggered by a push notification
                if (action != MyGcmListenerService.INTENT_ACTION_FROM_NOTIFICATION)
                    getAudioPlayer().playNewNotification()
            }
            // Reached after a committed batch or an empty one.
            endWork()
        }
    }

    class AlarmReceiver : BaseAlarmReceiver() {
        override val serviceClass = QueueManagerIntentService::class.java
    }
}
