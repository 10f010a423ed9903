package com.evvolix.global

import android.content.Context
import net.evdevik.cmsframework.screen.ScreenBaseEnvironment

/**
 * Here we define external dependencies, like tracking keys, etc.
 */
class MyEnvironment(context: Context) : ScreenBaseEnvironment(context) {
    /**
     * Integer associated to the app to use in DB queries
     */
    override val appId = 3

    /**
     * URL base de las op.
     */
    override val baseURL: String = System.getProperty("cms.baseURL", "https://app.storefront.example")

    /**
     * Google services sender ID (Google dashboard).
     */
    override val gcmSenderId = context.getString(R.string.gcm_defaultSenderId)

    /**
     * Analytics tracker XML resource id.
     */
    override val analyticsTrackerResource = R.xml.global_tracker
}
