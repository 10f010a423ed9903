/*
 * Loads one page by the screen's beanId. doFetchBean builds a PageRequestBean and sends it through
 * HttpOperation, either as a GET or as a gzip-compressed POST. PageJsonCallback then parses the
 * reply and calls responseCallback on the UI thread, which passes a non-null bean to
 * singleBeanDidFetch.
 */
package net.evdevik.cmsframework.screen.page

import com.fasterxml.jackson.databind.ObjectMapper
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import net.evdevik.cmsframework.api.Bean
import net.evdevik.cmsframework.api.HttpOperation
import net.evdevik.cmsframework.api.JsonUpdateUi
import net.evdevik.cmsframework.api.RequestBean
import net.evdevik.cmsframework.api.ResponseBean
import net.evdevik.cmsframework.api.ResponseStatus
import net.evdevik.cmsframework.api.page.PageRequestBean
import net.evdevik.cmsframework.api.page.PageResponseBean
import net.evdevik.cmsframework.getEnvironment
import net.evdevik.cmsframework.screen.base.BaseScreenPresenter

class PageScreenPresenter(screen: PageScreen) : BaseScreenPresenter(screen) {

    override fun doFetchBean() {
        val pageId = screen.beanId
        val context = screen.context
        val requestBean : RequestBean = PageRequestBean(pageId)
        // The status is ignored, so a null response from either error path does nothing here.
        val responseCallback : (ResponseStatus, ResponseBean?) -> Unit = {status, response ->
            response?.let {
                val responseBean = response as PageResponseBean
                singleBeanDidFetch(responseBean)
            }
        }

        val operation = HttpOperation(context.getEnvironment().endPointPrefix + requestBean._endPoint)
        val jsonUpdateUi = JsonUpdateUi(context, requestBean)
        val objectMapper = ObjectMapper().setFilterProvider(Bean.filterProvider)
        var error = false
        var body: ByteArray? = null
        try {
            // POST requests send the serialized bean as gzip-compressed JSON
            if(requestBean._post) {
                val json = objectMapper.writeValueAsString(requestBean)
                val out = ByteArrayOutputStream()
                val gzip = GZIPOutputStream(out)
                gzip.write(json.toByteArray())
                gzip.flush()
                gzip.close()
                out.close()
                body = out.toByteArray()
            }
        } catch (e: Exception) {
            error = true
        }

        // body is set only as the try's last step, so the else branch runs only when a POST body
        // failed to serialize or compress. Because of this, body!! below is non-null.
        if (!error || !requestBean._post || body != null) {
            PageJsonCallback(context, objectMapper, jsonUpdateUi, responseCallback).let {
                jsonUpdateUi.invoke(true, false)
                if (requestBean._post) {
                    operation.postJson(body!!, it)
                } else {
                    operation.getJson(it)
                }
            }
        } else {
            // Reports the failure with the same flags, false and true, that PageJsonCallback uses
            // for an unparseable reply, without contacting the network.
            jsonUpdateUi.invoke(false, true)
            responseCallback(ResponseStatus.REQUEST_ERROR, null)
        }
    }
}
