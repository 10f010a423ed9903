package com.evvolix.global

import android.graphics.Bitmap
import java.io.File
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, the way its users run it, with Robolectric as the Android host (not a test): the stand-in CMS
 * server on a content file, CmsActivity under MyApplication, the services it starts; then it prints the top screen
 * of each stack with its rows and writes a screenshot of the window, then one with the menu open.
 * `mvn -q test-compile exec:exec@start [-Dcontent=<content file>]`
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val host = Host(File(System.getProperty("cms.content", "stubs/cmsserver/content.json")))
        val activity = host.launch()
        host.runServices()
        host.idle(3000)

        for ((name, pager) in listOf("menu" to activity.masterViewPager, "detail" to activity.detailViewPager)) {
            val top = host.topScreen(pager)
            println("$name: ${top?.javaClass?.simpleName}")
            host.texts(top).forEach { println("  $it") }
        }

        val file = File(System.getProperty("screenshot.file", "target/screenshots/start.png"))
        file.parentFile.mkdirs()
        screenshot(host, file)
        // The menu slides over the home screen: a second screenshot with it open.
        host.tap("Menu")
        host.idle()
        screenshot(host, File(file.parentFile, file.nameWithoutExtension + "-menu.png"))
        host.stop()
    }

    private fun screenshot(host: Host, file: File) {
        val bitmap = host.drawFrame()!!
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file (${bitmap.width}x${bitmap.height})")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            args.firstOrNull()?.takeIf { it.isNotBlank() }?.let { System.setProperty("cms.content", it) }
            val result = JUnitCore.runClasses(Start::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
