/*
 * Builds a notification screen for one notification id, driven by NotificationScreenPresenter.
 */
package net.evdevik.cmsframework.screen.notification

import android.content.Context
import net.evdevik.cmsframework.screen.base.BaseScreen

class NotificationScreen(context: Context, notificationId: Int) : BaseScreen(context, notificationId) {
  override fun initPresenter() = NotificationScreenPresenter(this)
}
