/*
 * Turns incoming GCM messages into a system notification that opens CmsActivity, then starts
 * QueueManagerIntentService. onMessageReceived reads a title and an optional icon id. A positive
 * id requests a thumb through IMAGE and posts the notification from its completion callback.
 * Otherwise the notification is posted at once with the style's default large icon. Both the
 * notification intent and the service start carry INTENT_ACTION_FROM_NOTIFICATION as their action.
 */
package net.evdevik.cmsframework.google.gcm

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.NotificationCompat

import com.google.android.gms.gcm.GcmListenerService

import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.activity.CmsActivity
import net.evdevik.cmsframework.api.IMAGE
import net.evdevik.cmsframework.api.image.ThumbRequestBean
import net.evdevik.cmsframework.getEnvironment
import net.evdevik.cmsframework.getStyle
import net.evdevik.cmsframework.service.QueueManagerIntentService

import org.jetbrains.anko.intentFor

class MyGcmListenerService : GcmListenerService() {

    companion object {
        // Intent action from notification
        val INTENT_ACTION_FROM_NOTIFICATION = "net.evdevik.cmsframework.google.gcm.MyGcmListenerService.FORM_NOTIFICATION"
    }

    override fun onMessageReceived(from: String, data: Bundle) {
        val title = data.getString("title", "")
        // A missing icon defaults to "0", which skips the thumb; a non-numeric value makes toInt
        // throw NumberFormatException.
        val icon = data.getString("icon", "0").toInt()
        if (icon > 0) {
            val thumbRequest = ThumbRequestBean(icon, 64f, 64f, getEnvironment().screenFactor)
            // Fire the notification with the thumb as large icon once it has been obtained
            IMAGE(thumbRequest,
                    {},
                    { status, cached, bitmapDrawable, filePath ->
                        fireNotification(title, bitmapDrawable?.bitmap)
                    }
            )
        } else {
            fireNotification(title)
        }
    }

    /**
     * The message title becomes the content text, while the notification title always comes from
     * the style.
     */
    private fun fireNotification(title : String, largeIconBitmap : Bitmap? = null) {
        val intent = Intent(this, CmsActivity::class.java)
        intent.action = INTENT_ACTION_FROM_NOTIFICATION
        // Clear all activities on top of CmsActivity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, updated with the latest intent.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val soundUri = Uri.parse("android.resource://" + packageName + "/" + R.raw.new_notification)
        val notificationBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(getStyle().resNotificationIcon)
                .setContentTitle(getStyle().stringNotificationTitle)
                .setContentText(title)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE)
        // The bitmap is also null when the thumb callback got no drawable, so a failed fetch falls
        // back to the default icon.
        if (largeIconBitmap != null) {
            notificationBuilder.setLargeIcon(largeIconBitmap)
        } else {
            // The cast assumes the style resource is a BitmapDrawable; any other drawable type
            // throws ClassCastException.
            notificationBuilder.setLargeIcon((getDrawable(getStyle().resNotificationDefaultBigIcon) as BitmapDrawable).bitmap)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = notificationBuilder.build()
        // FLAG_SHOW_LIGHTS is added after build, alongside the DEFAULT_LIGHTS default.
        notification.flags = notification.flags or Notification.FLAG_SHOW_LIGHTS
        // The fixed ID 0 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notification)

        // Launch QueueManagerIntentService
        startService(intentFor<QueueManagerIntentService>().apply { action = INTENT_ACTION_FROM_NOTIFICATION })
    }

}
