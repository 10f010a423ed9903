package com.evvolix.global

import net.evdevik.cmsframework.activity.CmsActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app as its users run it: the stand-in server on the content stubs/ ships, CmsActivity launched under
 * MyApplication and the services it started run to their end.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val host = Host()
    lateinit var activity: CmsActivity
    val server get() = host.server

    /** What the device is like before the app starts. */
    open fun beforeLaunch() {}

    @Before
    fun launch() {
        beforeLaunch()
        activity = host.launch()
        host.runServices()
        host.idle()
    }

    @After
    fun stop() {
        host.stop()
    }

    /** Taps the drawer item [title] in the menu, then lets the pushed screen load. */
    fun openFromMenu(title: String) {
        host.tap(title, host.topScreen(activity.masterViewPager))
        host.idle(2000)
    }
}
