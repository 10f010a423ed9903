/*
 * Wraps one URL for asynchronous requests through the shared default AsyncHttpClient. It supports
 * JSON GET or POST, with the body returned as a UTF-8 string, and image download into a file.
 * Callers set onHeaders and onProgress before starting a request, and on success onHeaders runs
 * before the result callback. Failures reach the callback as null, and abort cancels the most
 * recently started request.
 */
package net.evdevik.cmsframework.api

import android.net.Uri
import com.koushikdutta.async.http.AsyncHttpClient
import com.koushikdutta.async.http.AsyncHttpRequest
import com.koushikdutta.async.http.AsyncHttpResponse
import com.koushikdutta.async.http.body.StreamBody
import com.koushikdutta.async.parser.StringParser
import net.evdevik.cmsframework.util.logging.Perkins
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.charset.Charset
import java.util.concurrent.Future

class HttpOperation(url: String) {

    /**
     * Holds only the latest request's handle; starting another request replaces it, so abort can
     * no longer cancel the earlier one.
     */
    private var future: Future<*>? = null
    val uri: Uri = Uri.parse(url)
    /**
     * Receives a lookup function over the headers of the response just received.
     */
    var onHeaders: (getter: (String) -> String?) -> Unit = {}
    var onProgress: (downloaded: Long) -> Unit = {}

    fun getJson(callback: (String?) -> Unit) {
        val request = AsyncHttpRequest(uri, "GET")
        request.headers.add(CACHE_CONTROL, CACHE_CONTROL_NO_CACHE)
        fetchJson(request, callback)
    }

    fun postJson(body: ByteArray, callback: (String?) -> Unit) {
        val bodyStream = ByteArrayInputStream(body)
        val bodyContent = StreamBody(bodyStream, body.size)
        val request = AsyncHttpRequest(uri, "POST")
        request.body = bodyContent
        with(request.headers) {
            add(CONTENT_TYPE, APPLICATION_JSON)
            add(CONTENT_ENCODING, GZIP)
            add(CACHE_CONTROL, CACHE_CONTROL_NO_CACHE)
        }

        fetchJson(request, callback)
    }

    private fun fetchJson(request: AsyncHttpRequest, callback: (String?) -> Unit) {
        future = AsyncHttpClient.getDefaultInstance().execute(request, StringParser(Charset.forName("UTF-8")), object: AsyncHttpClient.StringCallback() {
            override fun onCompleted(e: Exception?, res: AsyncHttpResponse?, result: String?) {
                // Success needs no exception, a non-null response and body, and a status of
                // exactly 200. Anything else, such as 304 or 201, is logged and reported as null.
                if (e == null && result != null && res != null && res.code() == 200) {
                    onHeaders { key -> res.headers().get(key) }
                    callback(result)
                } else {
                    Perkins.WARN.log("JSON fetch did fail/1 ($e).")
                    callback(null)
                }
            }
        })
    }

    fun getImage(fileName: String, callback: (File?) -> Unit) {
        val request = AsyncHttpRequest(uri, "GET")
        // Allows a stale cached copy to be reused, unlike the no-cache JSON requests.
        request.headers.add(CACHE_CONTROL, CACHE_CONTROL_MAX_STALE)
        future = AsyncHttpClient.getDefaultInstance().executeFile(request, fileName, object : AsyncHttpClient.FileCallback() {
            var anyError = false
            // Makes onHeaders fire only once, at the first progress report of a 200 response,
            // rather than on every chunk.
            var emitHeaders = true
            override fun onProgress(res: AsyncHttpResponse, downloaded: Long, total: Long) {
                // For a non-200 response, progress is never forwarded, and completion then reports
                // null.
                anyError = res.code() != 200
                if (anyError) return
                if (emitHeaders) {
                    emitHeaders = false
                    onHeaders { key -> res.headers().get(key) }
                }

                onProgress(downloaded)
            }

            override fun onCompleted(ex: Exception?, res: AsyncHttpResponse?, result: File?) {
                if (res == null || res.code() != 200) {
                    Perkins.WARN.log("Icon or thumb fetch connection did fail/1 (${res?.code()}).")
                    callback(null)
                } else {
                    // A 200 status alone is not enough: a transfer exception or a missing file
                    // also yields null.
                    if (ex != null || result == null) {
                        Perkins.WARN.log("Icon or thumb fetch connection did fail/2 ($ex).")
                        callback(null)
                    } else {
                        callback(result)
                    }
                }
            }
        })
    }

    fun abort() {
        if (future != null && !future!!.isCancelled) {
            future?.cancel(true)
        }
    }
}
