/*
 * On every resume, after the base hooks, starts the sync and queue intent services every time, and
 * starts the push token and location services only when Play Services are available.
 */
package net.evdevik.cmsframework.activity

import net.evdevik.cmsframework.service.LocationManagerIntentService
import net.evdevik.cmsframework.service.PushTokenManagerIntentService
import net.evdevik.cmsframework.service.QueueManagerIntentService
import net.evdevik.cmsframework.service.SyncManagerIntentService
import org.jetbrains.anko.startService

open class CmsActivity : MasterDetailBaseActivity() {

    override fun didResume() {
        super.didResume()

        // Reading this may show a dialog or finish the activity.
        if (hasPlayServices) {
            startService<PushTokenManagerIntentService>()
            startService<LocationManagerIntentService>()
        }

        startService<SyncManagerIntentService>()
        startService<QueueManagerIntentService>()
    }
}
