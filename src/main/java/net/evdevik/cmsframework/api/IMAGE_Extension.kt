/*
 * Downloads an image for requestBean into a new temp file in cacheDir and reports the result
 * through callback, using the main-thread dispatcher for every path except a failed temp-file
 * creation. Progress hooks are attached only when the URI is not already in the HTTP cache. The
 * caller receives either the file path (_wantsFile) or a decoded BitmapDrawable. The temp file is
 * deleted after an undecodable image or a drawable delivery.
 */
package net.evdevik.cmsframework.api

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import java.io.File
import net.evdevik.cmsframework.getEnvironment
import net.evdevik.cmsframework.getHttpCache
import net.evdevik.cmsframework.api.image.ImageRequestBean
import net.evdevik.cmsframework.util.graphic.bitmapFromFile
import net.evdevik.cmsframework.util.logging.Perkins
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread

inline fun <T : ImageRequestBean> Context.IMAGE(requestBean: T,
                                                               crossinline progressCallback: (Float) -> Unit,
                                                               crossinline callback: (ResponseStatus, Boolean, BitmapDrawable?, String /*ruta al fichero*/) -> Unit): HttpOperation {
	val httpOperation = HttpOperation("${getEnvironment().endPointPrefix}${requestBean._endPoint}")

	val fileName = requestBean._tmpFile
	var tempFile: File? = null
	try {
		tempFile = File.createTempFile(fileName, requestBean._extension, cacheDir)
	} catch(ex: Exception) {
		Perkins.WARN.log(ex.toString())
	}
	if(tempFile == null) {
		// Reported straight away on the calling thread, and getImage is never called.
		callback(ResponseStatus.REQUEST_ERROR, false, null, "")
	} else {

		val cached = getHttpCache().isCached(httpOperation.uri)
		if(!cached) {

			// Falls back to CONTENT_LENGTH when X_IAY_FILESIZE is absent; if both are missing it
			// stays 0 and no progress is sent.
			var fileSize: Long = 0 // size of file to be downloaded, filled in onHeaders()

			/* downloading */
			httpOperation.onHeaders = { getHeader ->
				fileSize = getHeader(X_IAY_FILESIZE)?.toLong() ?: 0
				if(fileSize == 0L)
					fileSize = getHeader(CONTENT_LENGTH)?.toLong() ?: 0
			}
			// Example: it = 512 with fileSize = 2048 sends 0.25 to progressCallback.
			httpOperation.onProgress = {
				if(fileSize != 0L)
					progressCallback((it / fileSize.toDouble()).toFloat())
			}
		}

		httpOperation.getImage(tempFile.path) { file ->
			if(file == null) {
				// A failed download leaves no file behind.
				tempFile?.delete()
				runOnUiThread { callback(ResponseStatus.NETWORK_ERROR, false, null, "") }
			} else {

				// tempFile is a var captured by lambdas, so Kotlin cannot smart-cast it and needs
				// the explicit cast.
				val tmpFilePath = (tempFile as File).absolutePath

				if(requestBean._wantsFile) {
					runOnUiThread { callback(ResponseStatus.SUCCESS, cached, null, tmpFilePath) }
				} else {
					val bmp = bitmapFromFile(file)
					runOnUiThread {
						if(bmp == null) {
							callback(ResponseStatus.RESPONSE_ERROR, false, null, tmpFilePath)
							// Nor does one that cannot be decoded, once callback has returned.
							tempFile?.delete()
						} else {
							// The temp file is deleted in the background after this returns, so
							// tmpFilePath is only usable inside the callback.
							callback(ResponseStatus.SUCCESS, cached, BitmapDrawable(resources, bmp), tmpFilePath)
							if(!requestBean._wantsFile)
								doAsync {
									try {
										tempFile?.delete()
									} catch(e: Exception) {
									}
								}
						}
					}
				}
			}
		}
	}

	return httpOperation
}
