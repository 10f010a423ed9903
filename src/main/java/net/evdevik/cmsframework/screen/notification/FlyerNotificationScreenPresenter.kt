/*
 * Loads one notification from the server when the screen loads, updates its local copy and shows
 * its flyer image. The JSON callback drives the flow. A non-null response first updates the stored
 * Realm record. Then, if its image is nonzero, the flyer file is requested with progress updates.
 * A returned file path is shown in the image view; otherwise the UI controller shows a network
 * error.
 */
package net.evdevik.cmsframework.screen.notification

import android.support.v4.view.ViewCompat
import com.davemorrissey.labs.subscaleview.ImageSource
import net.evdevik.cmsframework.getBus
import net.evdevik.cmsframework.getRealm
import net.evdevik.cmsframework.getUiController
import net.evdevik.cmsframework.api.IMAGE
import net.evdevik.cmsframework.api.JSON
import net.evdevik.cmsframework.api.image.ImageFlyerRequestBean
import net.evdevik.cmsframework.api.notification.NotificationRequestBean
import net.evdevik.cmsframework.api.notification.NotificationResponseBean
import net.evdevik.cmsframework.bus.NotificationListChangeBusEvent
import net.evdevik.cmsframework.realm.Notification
import net.evdevik.cmsframework.screen.ScreenPresenter
import net.evdevik.cmsframework.util.time.VERY_SHORT_DELAY

class FlyerNotificationScreenPresenter(screen: FlyerNotificationScreen) : ScreenPresenter<FlyerNotificationScreen>(screen) {

  override fun screenDidLoad() {
    super.screenDidLoad()
    val notificationId = screen.notificationId
    // A null response ends the flow without an error message and without touching the local
    // record.
    screen.context.JSON(NotificationRequestBean(notificationId), { responseStatus, notificationResponseBean: NotificationResponseBean? ->
      if (notificationResponseBean != null) {
        // notification read, update title and icon and mark as read in local db
        markAsRead(notificationId, notificationResponseBean)
        // notification's flyer
        if (notificationResponseBean.image != 0) {
          screen.context.IMAGE(ImageFlyerRequestBean(notificationResponseBean.image, "File"),
              {
                // Forwards each download progress update to the progress view while the flyer file
                // is fetched.
                screen.progressView.updateProgress(it)
              },
              { responseStatus, fromCache, drawable, filePath ->
                if (filePath != "") processImage(fromCache, filePath)
                else screen.context.getUiController().showNetworkError()
              })
        }
      }
    })
  }

  /**
   * Stops the progress view, then fades it out and fades the image view in, both over the same
   * short delay.
   */
  fun processImage(fromCache: Boolean, filePath: String) {
    screen.progressView.stop()
    ViewCompat.animate(screen.progressView).alpha(0f).setDuration(VERY_SHORT_DELAY).start()
    screen.imageView.setImage(ImageSource.uri(filePath))
    ViewCompat.animate(screen.imageView).alpha(1f).setDuration(VERY_SHORT_DELAY).start()
  }

  /**
   * All changes happen in one Realm transaction. The bus event is posted only while the stored
   * flag is still unread, so reopening a read notification posts nothing.
   */
  fun markAsRead(notificationId: Int, bean: NotificationResponseBean) {
    val r = screen.context.getRealm()
    r.beginTransaction()
    // A stored notification with this id must already exist in Realm.
    val storedNotification = r.where(Notification::class.java).equalTo("id", notificationId).findFirst() as Notification
    // update the stored notification's title and icon with the ones obtained from the server
    storedNotification.title = bean.title
    storedNotification.icon = bean.icon
    // update notifications counter
    if (!storedNotification.read) screen.context.getBus().post(NotificationListChangeBusEvent())
    // also mark as read
    storedNotification.read = true
    r.copyToRealmOrUpdate(storedNotification)
    r.commitTransaction()
  }
}
