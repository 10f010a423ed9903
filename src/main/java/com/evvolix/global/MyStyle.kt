package com.evvolix.global

import android.content.Context
import net.evdevik.cmsframework.screen.ScreenBaseStyle

/**
 * Here we define all your app customization details.
 */
class MyStyle(context: Context) : ScreenBaseStyle(context) {

    /**
     * App primary color.
     */
    override val colorPrimary = "#00A7E7"

    /**
     * App secondary color.
     */
    override val colorSecondary = "#005381"

    /**
     * Toolbar image icon. Drawable resource id.
     */
    override val resToolbarLogoIcon = R.drawable.navigation_bar_logo

    /**
     * Drawer layout header logo. Drawable resource id.
     */
    override val resMenuLogo = R.drawable.drawer_logo

    /**
     * Map marker color for priority 0.
     */
    override val colorMarkerPriority0 = "#787878"

    /**
     * Map marker color for priority 1.
     */
    override val colorMarkerPriority1 = colorPrimary

    /**
     * Map marker color for priority 2.
     */
    override val colorMarkerPriority2 = colorSecondary

    /**
     * Map marker text color for priority 0.
     */
    override val colorMarkerPriority0Text = "#333333"

    /**
     * Map marker text color for priority 1.
     */
    override val colorMarkerPriority1Text = "#ffffff"

    /**
     * Map marker text color for priority 2.
     */
    override val colorMarkerPriority2Text = "#ffffff"

    /**
     * Map cluster marker color (countings).
     */
    override val colorMarkerCluster = colorSecondary

    /**
     * Map cluster marker text color.
     */
    override val colorMarkerClusterText = colorPrimary

    /**
     * Small icon for notifications. Maybe a transparent logo or something similar will work perfectly. Drawable resource id.
     */
    override val resNotificationIcon = R.drawable.appicon_notification

    /**
     * Optional large/bigger icon for notifications. Drawable resource id.
     */
    override val resNotificationDefaultBigIcon = R.drawable.appicon_big_notification

    /**
     * Badge text (number of unseen notifications) color for app notification icon.
     */
    override val colorNotificationBadgeText = "#ffffff"

    /**
     * Badge color (number of unseen notifications) background color for app notification icon.
     */
    override val colorNotificationBadgeBackground = colorPrimary

    /**
     * Just a tag used in push notifications.
     */
    override val stringNotificationTitle = context.getString(R.string.app_name)
}
