/*
 * Requests the notification whose id forms the endpoint path, e.g. /notification/5.
 */
package net.evdevik.cmsframework.api.notification

import net.evdevik.cmsframework.api.RequestBean

class NotificationRequestBean(notificationId: Int) : RequestBean() {

    override val _endPoint: String = "/notification/$notificationId"
}
