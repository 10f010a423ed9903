/*
 * Fetches one item for the screen's bean id and passes the parsed reply to singleBeanDidFetch. The
 * request is serialized with Jackson, gzipped when it is a POST, and sent through HttpOperation.
 * The reply is parsed in the request callback, and then the UI update and the result move to the
 * UI thread.
 */
package net.evdevik.cmsframework.screen.list

import com.fasterxml.jackson.databind.ObjectMapper
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import net.evdevik.cmsframework.api.Bean
import net.evdevik.cmsframework.api.HttpOperation
import net.evdevik.cmsframework.api.ResponseStatus
import net.evdevik.cmsframework.api.jsonUpdateUi
import net.evdevik.cmsframework.api.list.ItemRequestBean
import net.evdevik.cmsframework.api.list.ItemResponseBean
import net.evdevik.cmsframework.getEnvironment
import net.evdevik.cmsframework.screen.base.BaseScreenPresenter
import net.evdevik.cmsframework.util.logging.Perkins
import org.jetbrains.anko.runOnUiThread

/**
 * solo cambia doFetchBean
 */
class ItemScreenPresenter(screen: ItemScreen) : BaseScreenPresenter(screen) {
    /**
     * Any failure ends in the local callback with a null bean, which it drops, so
     * singleBeanDidFetch runs only on success.
     */
    override fun doFetchBean() {
        val itemId = screen.beanId
        val ctx = screen.context
        var req = ItemRequestBean(itemId)
        val callback = { status: ResponseStatus, responseBean: ItemResponseBean? ->
            if (responseBean != null)
                singleBeanDidFetch(responseBean)
        }

        // The endpoint prefix and the request endpoint are joined directly, with no separator
        // added here.
        val operation = HttpOperation("${ctx.getEnvironment().endPointPrefix}${req._endPoint}")
        val updateUi = jsonUpdateUi(ctx, req)
        val mapper = ObjectMapper()
                .setFilterProvider(Bean.filterProvider)

            var requestError = false
            var bodyBytes: ByteArray? = null
            try {
                if (req._post) {
                    // request body is sent gzip-compressed
                    val body = mapper.writeValueAsString(req)

                    val os = ByteArrayOutputStream()
                    val stream = GZIPOutputStream(os)
                    stream.write(body.toByteArray())
                    stream.flush()
                    // Closing the gzip stream writes its trailer, so os must be read only after
                    // this.
                    stream.close()
                    os.close()
                    bodyBytes = os.toByteArray()
                } else {
                    bodyBytes = null
                }
            } catch (e: Exception) {
                requestError = true
            }

            // bodyBytes is assigned only after compression completes, so an exception leaves it
            // null and the fetch stops with REQUEST_ERROR before any network call.
            if (requestError && req._post && bodyBytes == null) {
                updateUi(false, true)
                callback(ResponseStatus.REQUEST_ERROR, null)
                return
            }

            val requestCallback = { result: String? ->
                var responseBean: ItemResponseBean? = null

                try {
                    // A parse exception is only logged and leaves responseBean null, which selects
                    // RESPONSE_ERROR below.
                    responseBean = mapper.readValue(result, ItemResponseBean::class.java)
                } catch (e: Exception) {
                    Perkins.WARN.log(e.toString())
                }

                ctx.runOnUiThread {
                    if (responseBean != null) {
                        updateUi(false, false)
                        callback(ResponseStatus.SUCCESS, responseBean)
                    } else {
                        updateUi(false, true)
                        callback(ResponseStatus.RESPONSE_ERROR, null)
                    }
                }
            }

            // updateUi gets (true, false) before sending, (false, false) on success and (false,
            // true) on any error.
            updateUi(true, false)
            if (req._post)
                // The cast holds because a POST either compressed its body or returned above.
                operation.postJson(bodyBytes as ByteArray, requestCallback)
            else
                operation.getJson(requestCallback)
    }
}
