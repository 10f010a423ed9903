/*
 * Adds icon, time, kind and script fields, which are zero or empty until set.
 */
package net.evdevik.cmsframework.api.notification

import net.evdevik.cmsframework.api.SingleResponseBean

class NotificationResponseBean : SingleResponseBean() {

    var icon: Int = 0
    var time: Long = 0
    var kind: String = ""
    var script: String = ""
}
