/*
 * Reads stored notifications for the newest time value, which is 0 when there are none, and for
 * the unread count.
 */
package net.evdevik.cmsframework.realm

import io.realm.Realm

fun Realm.getLastNotificationTime(): Long {
    val result = where(Notification::class.java).findAll()
    return when(result.size) {
        0 -> 0
        else -> result.max("time")!!.toLong()
    }
}

fun Realm.getNumberOfUnreadNotifications(): Int {
    return where(Notification::class.java).equalTo("read", false).findAll().size
}
