package com.evvolix.global

import android.app.IntentService
import android.app.Service
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.koushikdutta.async.http.AsyncHttpClient
import com.koushikdutta.async.http.cache.ResponseCacheMiddleware
import cmsserver.CmsServer
import java.io.File
import java.time.Duration
import net.evdevik.cmsframework.activity.CmsActivity
import net.evdevik.cmsframework.screen.ScreenStack
import net.evdevik.cmsframework.screen.base.BaseScreen
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/**
 * Android's part, played inside Robolectric: starts the stand-in CMS server, points the app's baseURL at it, launches
 * CmsActivity under MyApplication, runs the services the app starts (onHandleIntent on their own worker threads) and
 * lets the main looper run until the requests have come back.
 */
class Host(content: File = File("stubs/cmsserver/content.json")) {

    val server = CmsServer(content)
    lateinit var controller: ActivityController<CmsActivity>
    val activity: CmsActivity get() = controller.get()
    private val running = mutableMapOf<Class<*>, ServiceController<out Service>>()
    private var startId = 0

    fun launch(): CmsActivity {
        System.setProperty("cms.baseURL", server.start())
        controller = Robolectric.buildActivity(CmsActivity::class.java).setup()
        idle()
        return activity
    }

    /** Starts every service the app asked for, until none is asked for and every one has ended its work. */
    fun runServices(timeoutMillis: Long = 20000) {
        val application = shadowOf(RuntimeEnvironment.getApplication())
        idleUntil(timeoutMillis) {
            while (true) {
                val intent = application.nextStartedService ?: break
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Service>
                val service = running[type]?.takeUnless { shadowOf(it.get()).isStoppedBySelf }
                    ?: Robolectric.buildService(type, intent).create().also { running[type] = it }
                service.withIntent(intent).startCommand(0, ++startId)
            }
            application.peekNextStartedService() == null &&
                running.values.all { it.get() !is IntentService && it.get() !is Service || shadowOf(it.get()).isStoppedBySelf }
        }
    }

    /** Runs the main looper (its clock included) until [done] holds; network and worker threads go on meanwhile. */
    fun idleUntil(timeoutMillis: Long = 10000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            drawFrame()
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    /** Draws the window, as Android's renderer would each frame: views that animate by drawing go on. */
    fun drawFrame(): Bitmap? {
        if (!::controller.isInitialized) return null
        val root = activity.window.decorView.rootView
        if (root.width == 0 || root.height == 0) return null
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        dropDrawingCaches(root)
        root.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * A device draws through render nodes; this software canvas would instead keep drawing the bitmap a pager page
     * left behind while it slid on a hardware layer, and never the page's later content.
     */
    private fun dropDrawingCaches(view: View) {
        if (view.layerType == View.LAYER_TYPE_NONE) view.destroyDrawingCache()
        if (view is ViewGroup) (0 until view.childCount).forEach { dropDrawingCaches(view.getChildAt(it)) }
    }

    /** Lets delayed work on the main looper (animations, short delays) and pending replies run: [millis] on both clocks. */
    fun idle(millis: Long = 1000) {
        val until = SystemClock.uptimeMillis() + millis
        idleUntil(millis) { false }
        idleUntil { SystemClock.uptimeMillis() >= until }
    }

    /** The screen on top of a stack: activity.masterViewPager (the menu) or activity.detailViewPager (the content). */
    fun topScreen(pager: ViewPager = activity.detailViewPager): View? =
        (0 until pager.childCount).map { pager.getChildAt(it) }.lastOrNull { it.javaClass == (pager.adapter as ScreenStack).peekClass }

    /** The texts shown under [view], in layout order. */
    fun texts(view: View? = topScreen()): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { view.isShown && it.any { c -> c.isLetterOrDigit() } }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the view that shows [text] under [view] (its nearest clickable ancestor, as a finger would), then idles. */
    fun tap(text: String, view: View? = topScreen()) {
        var target: View? = find(view) { (it is TextView && it.text.toString() == text || it.contentDescription?.toString() == text) && it.isShown }
            ?: throw AssertionError("no \"$text\" in ${texts(view)}")
        while (target != null && !target.isClickable) target = target.parent as? View
        target!!.performClick()
        idle()
    }

    /** Waits until the row list of [screen] (a BaseScreen) holds all its rows, scrolls to the last as a finger would, idles. */
    fun scrollToEnd(screen: View? = topScreen()) {
        val list = (screen as BaseScreen).itemListView
        idleUntil { list.delegate.let { it != null && list.adapter.itemCount == list.getItemsOffset() + it.itemCounter } }
        list.scrollToPosition(list.adapter.itemCount - 1)
        idle()
    }

    fun find(view: View?, match: (View) -> Boolean): View? = when {
        view == null -> null
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    fun stop() {
        server.stop()
        // The HTTP client is one for the process: drop the cache this app installed in it.
        val middleware = AsyncHttpClient::class.java.getDeclaredField("mMiddleware").apply { isAccessible = true }
        (middleware.get(AsyncHttpClient.getDefaultInstance()) as MutableList<*>).removeAll { it is ResponseCacheMiddleware }
    }
}
