/*
 * Fetches a sync bean from the server and merges it into the locally stored one. doWork builds the
 * request from the stored bean's version and tplTag and from the stored build version. When the
 * call succeeds with a body, the callback hands off to processBean; otherwise it calls repeatWork.
 * processBean runs off the calling thread and updates the stored bean and build version. It may
 * empty the HTTP cache, posts a menu refresh event when the version or drawer changed, and calls
 * endWork last.
 */
package net.evdevik.cmsframework.service

import net.evdevik.cmsframework.api.JSON
import net.evdevik.cmsframework.api.ResponseStatus
import net.evdevik.cmsframework.api.sync.SyncRequestBean
import net.evdevik.cmsframework.api.sync.SyncResponseBean
import net.evdevik.cmsframework.bus
import net.evdevik.cmsframework.bus.RefreshMenuBusEvent
import net.evdevik.cmsframework.environment
import net.evdevik.cmsframework.httpCache
import net.evdevik.cmsframework.realm
import net.evdevik.cmsframework.realm.buildVersion
import net.evdevik.cmsframework.realm.storedSync
import net.evdevik.cmsframework.util.logging.Perkins
import org.jetbrains.anko.doAsync

class SyncManagerIntentService : ManagerIntentService("SyncManager") {

    override fun doWork() {
        Perkins.VERBOSE.log("sync manager will start work")

        // get current version
        val realm = realm
        val bean = realm.storedSync

        val requestBean = SyncRequestBean()
        // With no stored bean, version 0 and an empty tplTag are sent.
        requestBean.version = bean?.version ?: 0
        requestBean.build = realm.buildVersion
        requestBean.tplTag = bean?.tplTag ?: ""

        // A failed status and a null body both lead to repeatWork, so processBean only ever
        // receives a non-null remote bean.
        val fetchRemoteBeanFunction = { status: ResponseStatus, remoteBean: SyncResponseBean? ->
            if (status == ResponseStatus.SUCCESS && remoteBean != null) {
                Perkins.VERBOSE.log("sync manager did fetch bean")
                processBean(remoteBean)
            } else {
                Perkins.VERBOSE.log("sync manager will repeat work")
                repeatWork()
            }
        }

        // request the remote sync bean as (gzipped) json and hand the result to the callback
        JSON<SyncResponseBean>(requestBean, fetchRemoteBeanFunction)
    }

    private fun processBean(remoteBean: SyncResponseBean) {
        doAsync {
            val realm = realm
            val localBean = realm.storedSync

            var shouldNotifyVersionChange = false
            // On the first store the whole remote bean is saved as is, and a refresh event is
            // always posted.
            if (null == localBean) {
                Perkins.VERBOSE.log("storing sync bean for 1st time")
                // como no hay bean local guardado, lo guardamos directamente y listo :-)
                realm.storedSync = remoteBean
                shouldNotifyVersionChange = true
            } else {
                Perkins.VERBOSE.log("sync bean was previously stored")

                // si hay diferencia entre el interno y el nuevo, refrescar menu
                // Cuando?
                // 1. cuando cambie la version remota
                // 2. cuando haya datos en drawer!
                if (localBean.version != remoteBean.version || remoteBean.drawer.size > 0) {
                    localBean.drawer = remoteBean.drawer
                    localBean.version = remoteBean.version

                    shouldNotifyVersionChange = true
                }

                // An empty tpl or tplTag keeps the stored value, while storeURL is always
                // overwritten, even when it is empty.
                if (remoteBean.tpl != "") {
                    localBean.tpl = remoteBean.tpl
                }

                if (remoteBean.tplTag != "") {
                    localBean.tplTag = remoteBean.tplTag
                }

                localBean.storeURL = remoteBean.storeURL

                realm.storedSync = localBean
            }
            // This runs in both branches, so the next request reports the current build.
            realm.buildVersion = environment.buildVersion

            if (remoteBean.emptyCache == true) {
                Perkins.VERBOSE.log("will empty cache completely")
                httpCache.empty()
            }

            if (shouldNotifyVersionChange) {
                Perkins.VERBOSE.log("will post refresh menu bus event")
                bus.post(RefreshMenuBusEvent())
            }

            // endWork is reached only after storing, any cache emptying and any event post have
            // finished.
            endWork()
        }
    }

    /**
     * The nested receiver names this service as its serviceClass.
     */
    override val receiverClass = AlarmReceiver::class.java

    class AlarmReceiver : BaseAlarmReceiver() {
        override val serviceClass = SyncManagerIntentService::class.java
    }
}
