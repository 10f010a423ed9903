/*
 * Attaches a file-backed response cache, kept in an "http" folder under the app's cache directory,
 * to the shared default AsyncHttpClient. It keeps the resulting FileCache so that entries can be
 * checked, removed or wiped by URI. install must run first: until it succeeds, cache is null, so
 * empty and removeFromCache do nothing and isCached reports false.
 */
package net.evdevik.cmsframework.http

import android.content.Context
import android.net.Uri
import com.koushikdutta.async.Util
import com.koushikdutta.async.http.AsyncHttpClient
import com.koushikdutta.async.http.cache.ResponseCacheMiddleware
import com.koushikdutta.async.util.FileCache
import net.evdevik.cmsframework.util.logging.Perkins
import java.io.File
import java.io.IOException

class HttpCacheWrapper(context: Context) {
    private val httpCacheSize = 641728512L
    private var cache : FileCache? = null
    private var httpCacheDir: File = File(context.cacheDir, "http")

    fun install() {
        Util.SUPRESS_DEBUG_EXCEPTIONS = true

        try {
            // If addCache throws IOException, the failure is only logged and cache stays null.
            cache = ResponseCacheMiddleware.addCache(AsyncHttpClient.getDefaultInstance(), httpCacheDir, httpCacheSize).fileCache
        } catch (exception: IOException) {
            Perkins.ERROR.log("Cache installation did fail.")
        }
    }

    fun empty() {
        cache?.clear()
    }

    fun isCached(uri: Uri): Boolean {
        return cache?.exists(FileCache.toKeyString(uri))?:false
    }

    fun removeFromCache(uri: Uri) {
        cache?.remove(FileCache.toKeyString(uri))
    }
}
