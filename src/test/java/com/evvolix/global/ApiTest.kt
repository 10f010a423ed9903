/*
 * Runs against the app that AppTest launched. json turns the callback-based JSON request into a
 * status the test can wait for. Each test then checks request outcomes, the installation id and
 * its signing, or open file descriptors across repeated decodes.
 */
package com.evvolix.global

import android.graphics.Rect
import java.io.File
import java.util.UUID
import net.evdevik.cmsframework.api.IMAGE
import net.evdevik.cmsframework.api.JSON
import net.evdevik.cmsframework.api.RequestBean
import net.evdevik.cmsframework.api.ResponseStatus
import net.evdevik.cmsframework.api.image.ThumbRequestBean
import net.evdevik.cmsframework.api.me.MeResponseBean
import net.evdevik.cmsframework.api.node.NodeRequestBean
import net.evdevik.cmsframework.getEnvironment
import net.evdevik.cmsframework.util.Installation
import net.evdevik.cmsframework.util.Security
import net.evdevik.cmsframework.util.graphic.bitmapFromFile
import net.evdevik.cmsframework.util.graphic.regionBitmapFromFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The request functions' error statuses, and the signed path every request goes to. */
class ApiTest : AppTest() {

    /**
     * Sends the thumb endpoint through the JSON function, and the test expects the body not to
     * parse as JSON.
     */
    class NotJson : RequestBean() {
        override val _endPoint = "/thumb/60.00/40.00/1.0/151"
    }

    class Unserializable : RequestBean() {
        override val _endPoint = "/me"
        override val _post = true
        /**
         * Reading loc throws, so this POST bean cannot be serialized; the test expects
         * REQUEST_ERROR and no new request on the server.
         */
        val loc: String get() = throw IllegalStateException("no location")
    }

    fun json(bean: RequestBean): ResponseStatus {
        var result: ResponseStatus? = null
        activity.JSON<MeResponseBean>(bean) { status, _ -> result = status }
        // The !! holds only if the callback ran before idleUntil stopped waiting.
        host.idleUntil { result != null }
        return result!!
    }

    @Test
    fun jsonAndImageReportTheirErrorStatuses() {
        val requests = server.requests.size
        assertEquals(ResponseStatus.REQUEST_ERROR, json(Unserializable()))
        assertEquals(requests, server.requests.size)
        assertEquals(ResponseStatus.RESPONSE_ERROR, json(NodeRequestBean(999)))
        assertEquals(ResponseStatus.RESPONSE_ERROR, json(NotJson()))

        var image: Pair<ResponseStatus, String>? = null
        activity.IMAGE(ThumbRequestBean(999, 60f, 40f, 1f), {}) { status, _, _, path -> image = status to path }
        host.idleUntil { image != null }
        assertEquals(ResponseStatus.NETWORK_ERROR to "", image)
    }

    @Test
    fun requestsGoToTheStableInstallationIdSignedWithHmacSha1() {
        assertEquals("7/zfauXrL6LSdBbV8YTfnCWafHk=", Security.sha1("what do ya want for nothing?", "Jefe"))
        val id = Installation.id(activity)
        // fromString throws unless the stored id parses as a UUID, so this line is the format
        // check.
        UUID.fromString(id)
        assertEquals(id, Installation.id(activity))
        // The same id must follow /api/ in the endpoint prefix, which ties every request path to
        // the installation file.
        assertTrue(activity.getEnvironment().endPointPrefix.startsWith("${server.baseURL}/api/$id/"))
    }

    @Test
    fun decodingADownloadedFileClosesIt() {
        val file = File.createTempFile("download", ".jpg", activity.cacheDir).apply { writeText("not an image") }
        // Counts this process's open descriptors through /proc; 50 rounds of two decodes would
        // leak 100 if every call left its stream open.
        fun openFiles() = File("/proc/self/fd").list()!!.size
        val before = openFiles()
        repeat(50) {
            bitmapFromFile(file)
            regionBitmapFromFile(file, Rect(0, 0, 1, 1))
        }
        // A margin below 50 allows for unrelated descriptors, and it still fails if one call in
        // each round leaks.
        assertTrue(openFiles() - before < 50)
    }
}
