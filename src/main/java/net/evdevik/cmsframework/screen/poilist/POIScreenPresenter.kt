/*
 * Fetches one POI record over HTTP and hands it to the base presenter through singleBeanDidFetch.
 * doFetchBean builds a request from the screen's bean id, gzips a JSON body when the request is a
 * POST, and then sends a GET or a POST. The response JSON is parsed on the callback's thread. The
 * result then reaches uiUpdater and onResponse on the UI thread. If the fetched record has a
 * location, a toolbar button is added that pushes a map detail screen built from the presenter's
 * bean.
 */
package net.evdevik.cmsframework.screen.poilist

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

import org.jetbrains.anko.runOnUiThread

import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.getEnvironment
import net.evdevik.cmsframework.getUiController
import net.evdevik.cmsframework.api.Bean
import net.evdevik.cmsframework.api.HttpOperation
import net.evdevik.cmsframework.api.ResponseBean
import net.evdevik.cmsframework.api.ResponseStatus
import net.evdevik.cmsframework.api.jsonUpdateUi
import net.evdevik.cmsframework.api.poi.POIRequestBean
import net.evdevik.cmsframework.api.poi.POIResponseBean
import net.evdevik.cmsframework.screen.base.BaseScreenPresenter
import net.evdevik.cmsframework.screen.map.MapScreen
import net.evdevik.cmsframework.util.logging.Perkins

class POIScreenPresenter(screen: POIScreen) : BaseScreenPresenter(screen) {

    override fun doFetchBean() {
        val poiId = screen.beanId
        val context = screen.context

        // Only a non-null response reaches singleBeanDidFetch. The status argument is ignored, so
        // error paths do nothing here beyond the uiUpdater calls.
        val onResponse: (ResponseStatus, ResponseBean?) -> Unit = { _, fetched ->
            if (fetched != null) {
                val bean = fetched as POIResponseBean
                if (bean.loc != null) {
                    addMapToolbarButton()
                }
                singleBeanDidFetch(bean)
            }
        }

        val request = POIRequestBean(poiId)

        // The full URL is the environment's endpoint prefix followed by the request's endpoint
        // path.
        val op = HttpOperation(context.getEnvironment().endPointPrefix + request._endPoint)
        val uiUpdater = jsonUpdateUi(context, request)
        // The same mapper, with the Bean filter provider, both writes the request and reads the
        // response.
        val objectMapper = ObjectMapper().setFilterProvider(Bean.filterProvider)
        var marshalEx = false
        var postBody: ByteArray? = null
        // A body is built only for POST requests. For GET, postBody stays null.
        if (request._post)
            try {
                val string = objectMapper.writeValueAsString(request)
                val os = ByteArrayOutputStream()
                val zos = GZIPOutputStream(os)
                zos.write(string.toByteArray())
                zos.flush()
                // Closing the GZIP stream writes its trailer, so the bytes are read only after
                // close.
                zos.close()
                os.close()
                postBody = os.toByteArray()
            } catch (ExceptionMarshallingBean: Exception) {
                marshalEx = true
            }

        val postBodyFailed = (marshalEx && request._post)
        // For GET, postBodyFailed is false and the request always goes out. For POST, it goes out
        // only if serialization did not throw.
        if (!postBodyFailed || postBody != null) {
            val callback = { responseJson: String? ->
                var responseBean: ResponseBean? = null
                try {
                    // Any parse failure, including null JSON, leaves responseBean null and is
                    // reported as RESPONSE_ERROR.
                    responseBean = objectMapper.readValue(responseJson, POIResponseBean::class.java)
                } catch (ExceptionUnmarshallingJson: Exception) {
                    Perkins.WARN.log("$ExceptionUnmarshallingJson")
                }

                context.runOnUiThread {
                    if (responseBean != null) {
                        uiUpdater(false, false)
                        onResponse(ResponseStatus.SUCCESS, responseBean)
                    } else {
                        uiUpdater(false, true)
                        onResponse(ResponseStatus.RESPONSE_ERROR, null)
                    }
                }
            }

            // uiUpdater gets (true, false) before the call and a false first flag afterwards. Its
            // second flag is true only on failure paths.
            uiUpdater(true, false)
            if (request._post) op.postJson(postBody as ByteArray, callback)
            else op.getJson(callback)
        } else {
            // When serialization fails, no network call is made and REQUEST_ERROR is reported
            // directly on the calling thread.
            uiUpdater(false, true)
            onResponse(ResponseStatus.REQUEST_ERROR, null)
        }
    }

    private fun addMapToolbarButton() {
        val toolbar = screen.toolbar
        if (toolbar != null) {
            val buttonText = screen.context.getString(R.string.button_map)
            // The click handler reads the presenter's bean when clicked, not when the button is
            // added.
            toolbar.addRightNavigationTextButton(buttonText, {
                val mapScreen = MapScreen(
                        screen.context,
                        bean as POIResponseBean,
                        (screen as POIScreen).mapPriority)
                (screen as POIScreen).context.getUiController().pushDetail(mapScreen)
            })
        }
    }
}
