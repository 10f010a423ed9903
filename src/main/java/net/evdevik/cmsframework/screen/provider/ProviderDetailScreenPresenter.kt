/*
 * Fetches one provider's detail over HTTP and hands the parsed bean to the list presenter.
 * doFetchBean builds a request bean from the screen's id and, for a POST, gzips its JSON as the
 * body. uiCallback switches the screen between loading, content and error views. The reply is
 * parsed in the HTTP callback, then reported on the UI thread.
 */
package net.evdevik.cmsframework.screen.provider

import com.fasterxml.jackson.databind.ObjectMapper

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

import net.evdevik.cmsframework.api.Bean
import net.evdevik.cmsframework.api.HttpOperation
import net.evdevik.cmsframework.api.ResponseStatus
import net.evdevik.cmsframework.api.jsonUpdateUi
import net.evdevik.cmsframework.api.provider.ProviderDetailRequestBean
import net.evdevik.cmsframework.api.provider.ProviderDetailResponseBean
import net.evdevik.cmsframework.getEnvironment
import net.evdevik.cmsframework.screen.base.BaseListScreenPresenter
import net.evdevik.cmsframework.util.logging.Perkins

import org.jetbrains.anko.runOnUiThread

class ProviderDetailScreenPresenter(screen: ProviderDetailScreen) : BaseListScreenPresenter(screen) {

    override fun doFetchBean() {
        val providerId = screen.beanId

        val requestBean = ProviderDetailRequestBean(providerId)
        // Only a non-null bean reaches listBeanDidFetch, so error statuses end here after the
        // error view is shown.
        val onResponse = { _: ResponseStatus, bean: ProviderDetailResponseBean? ->
            if (bean != null)
                this.listBeanDidFetch(bean)
        }
        val context = screen.context
        val requestOperation = HttpOperation(screen.context.getEnvironment().endPointPrefix + requestBean._endPoint)
        val uiCallback = screen.context.jsonUpdateUi(requestBean)
        // One mapper both writes the request body and reads the reply, so both use the same filter
        // provider.
        val objectMapper = ObjectMapper().setFilterProvider(Bean.filterProvider)
        var dataToSend : ByteArray? = null
        var requestIsPost : Boolean = false
        try {
            requestIsPost = requestBean._post
            // A GET sends no body, so dataToSend stays null for it.
            dataToSend = if (!requestIsPost) null else {
                val jsonData = objectMapper.writeValueAsString(requestBean)
                ByteArrayOutputStream().let {
                    GZIPOutputStream(it).let {
                        it.write(jsonData.toByteArray())
                        it.flush()
                        // Closing the gzip stream writes its trailer, so the bytes are read only
                        // after that to get a complete gzip body.
                        it.close()
                    }
                    it.close()
                    it.toByteArray()
                }
            }
        } catch (ex: Exception) {
            dataToSend = null
        }

        // A POST whose body could not be built is never sent: the error view shows at once.
        if (requestIsPost && dataToSend == null) {
            uiCallback(false, true) // show error view
            onResponse(ResponseStatus.REQUEST_ERROR, null)
        }
        else {
            val httpCallback = { jsonResponse: String? ->
                val response = try {
                    // A null or malformed reply is logged and becomes null, which takes the error
                    // branch below.
                    objectMapper.readValue<ProviderDetailResponseBean>(
                        jsonResponse,
                        ProviderDetailResponseBean::class.java
                    )
                } catch (ex: Exception) {
                    Perkins.WARN.log("${ex}")
                    null
                }
                context.runOnUiThread {
                    if (response != null) {
                        uiCallback(false,false)
                        onResponse(ResponseStatus.SUCCESS, response)
                    } else {
                        uiCallback(false,true) // show error view
                        onResponse(ResponseStatus.RESPONSE_ERROR, null)
                    }
                }
            }

            uiCallback(true, false) // show loading view
            if (requestIsPost)
                // The !! holds because a POST with a null body was already routed to the error
                // branch above.
                requestOperation.postJson(dataToSend!!,httpCallback)
            else
                requestOperation.getJson(httpCallback)
        }
    }
}
