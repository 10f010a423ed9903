/*
 * Sends requestBean to its endpoint and parses the reply into U with Jackson. When _post is true,
 * the bean is serialized with Bean.filterProvider, gzipped and posted; otherwise a GET is issued.
 * updateUi gets (true, false) before sending and (false, false) or (false, true) afterwards. In
 * this function, callback receives only SUCCESS, REQUEST_ERROR or RESPONSE_ERROR.
 */
package net.evdevik.cmsframework.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import net.evdevik.cmsframework.getEnvironment
import net.evdevik.cmsframework.util.logging.Perkins
import org.jetbrains.anko.runOnUiThread

inline fun <reified U : ResponseBean> Context.JSON(requestBean: RequestBean,
                                                          crossinline callback: (ResponseStatus, U?) -> Unit) : HttpOperation {
    val httpOperation = HttpOperation("${getEnvironment().endPointPrefix}${requestBean._endPoint}")

    val updateUi = JsonUpdateUi(this, requestBean)

	val mapper = ObjectMapper().setFilterProvider(Bean.filterProvider)

	var gzippedBody: ByteArray? = null
	var error = false
	try {
		if (requestBean._post) {
			val json = mapper.writeValueAsString(requestBean)

			val byteStream = ByteArrayOutputStream()
			val gzipStream = GZIPOutputStream(byteStream)
			gzipStream.write(json.toByteArray())
			gzipStream.flush()
			// Closing the gzip stream writes its trailer; reading byteStream before that would
			// give an incomplete body.
			gzipStream.close()
			byteStream.close()
			gzippedBody = byteStream.toByteArray()
		}
	} catch (e: Exception) {
		error = true
	}

    // error is set only when serialization or compression throws, so the body is still null and no
    // request is sent.
    if(error && requestBean._post && gzippedBody == null) {
        updateUi(false, true)
        callback(ResponseStatus.REQUEST_ERROR, null)
    } else {
        // Any exception from readValue is logged and ends as RESPONSE_ERROR with a null bean.
        val requestCallback: (String?) -> Unit = {
            var b: U? = null
			try {
				b = mapper.readValue(it, U::class.java)
			} catch(ex: Exception) {
				Perkins.WARN.log(ex.toString())
			}
			val bean = b
            runOnUiThread {
                if (bean != null) {
                    updateUi(false, false)
                    callback(ResponseStatus.SUCCESS, bean)
                } else {
                    updateUi(false, true)
                    callback(ResponseStatus.RESPONSE_ERROR, null)
                }
            }
        }
        updateUi(true, false)
        if (requestBean._post) {
            httpOperation.postJson(gzippedBody as ByteArray, requestCallback)
        } else {
            httpOperation.getJson(requestCallback)
        }
    }

	return httpOperation
}
