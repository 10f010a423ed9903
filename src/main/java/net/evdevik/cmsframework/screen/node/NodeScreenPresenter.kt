/*
 * Fetches one node from the server and passes the parsed result to the list-screen base presenter.
 * doFetchBean builds a request from the screen's bean id and sends it by POST (gzipped JSON body)
 * or GET to the environment's endpoint prefix plus the request's endpoint. The response is parsed
 * off the UI thread; UI updates and the callback then run on the UI thread. updateUi is called
 * with true before sending and with false once a result or error is known.
 */
package net.evdevik.cmsframework.screen.node

import com.fasterxml.jackson.databind.ObjectMapper

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

import net.evdevik.cmsframework.api.Bean
import net.evdevik.cmsframework.api.HttpOperation
import net.evdevik.cmsframework.api.ListResponseBean
import net.evdevik.cmsframework.api.ResponseBean
import net.evdevik.cmsframework.api.ResponseStatus
import net.evdevik.cmsframework.api.jsonUpdateUi
import net.evdevik.cmsframework.api.node.NodeRequestBean
import net.evdevik.cmsframework.api.node.NodeResponseBean
import net.evdevik.cmsframework.environment
import net.evdevik.cmsframework.screen.base.BaseListScreenPresenter
import net.evdevik.cmsframework.util.logging.Perkins

import org.jetbrains.anko.runOnUiThread

class NodeScreenPresenter(screen: NodeScreen) : BaseListScreenPresenter(screen) {

    override fun doFetchBean() {
        val cmsNodeDirectRequestBean = NodeRequestBean(screen.beanId)
        val context = screen.context
        // The status is ignored: only a non-null bean reaches listBeanDidFetch, so errors leave
        // the list untouched.
        val onResponseCallback: (ResponseStatus, ResponseBean?) -> Unit = { responseStatus, responseBean ->
            responseBean?.run { listBeanDidFetch(this as ListResponseBean<*>) }
        }
        val httpOp = HttpOperation(context.environment.endPointPrefix + cmsNodeDirectRequestBean._endPoint)
        val updateUi = context.jsonUpdateUi(cmsNodeDirectRequestBean)
        val mapper = ObjectMapper().setFilterProvider(Bean.filterProvider)
        // Set only when serialising or compressing throws, which can happen only on the POST path.
        var jsonRequestError = false

        // POST bodies are sent gzip-compressed
        val jsonContent = try {
            if(cmsNodeDirectRequestBean._post) {
                val jsonString = mapper.writeValueAsString(cmsNodeDirectRequestBean)
                val bos = ByteArrayOutputStream()
                val out = GZIPOutputStream(bos)
                out.write(jsonString.toByteArray())
                out.flush()
                // Closing the gzip stream writes its trailer, so the bytes must be taken after
                // this, not before.
                out.close()
                bos.close()
                bos.toByteArray()
            } else {
                null
            }
        } catch(e: Exception) {
            jsonRequestError = true
            null
        }

        // Serialisation failed, so the request is not sent; the UI gets its error state and the
        // callback gets a null bean.
        if(jsonRequestError && cmsNodeDirectRequestBean._post && jsonContent == null) {
            updateUi(false, true)
            onResponseCallback(ResponseStatus.REQUEST_ERROR, null)
        } else {
            val requestCallback = { responseAsString: String? ->

                val bean = try {
                    // A parse failure is logged and gives a null bean, which is then reported as
                    // RESPONSE_ERROR.
                    mapper.readValue(responseAsString, NodeResponseBean::class.java)
                } catch (e: Exception) {
                    Perkins.WARN.log(e.toString())
                    null
                }

                context.runOnUiThread {
                    val responseStatus: ResponseStatus
                    val responseBean: ResponseBean?

                    if (bean != null) {
                        responseStatus = ResponseStatus.SUCCESS
                        responseBean = bean
                        updateUi(false, false)
                    } else {
                        responseStatus = ResponseStatus.RESPONSE_ERROR
                        responseBean = null
                        updateUi(false, true)
                    }

                    onResponseCallback(responseStatus, responseBean)
                }
            }

            // The first argument stays true only until the request callback updates the UI again.
            updateUi(true, false)
            if (cmsNodeDirectRequestBean._post) {
                // Non-null here because the POST path without an exception always produced the
                // compressed bytes.
                httpOp.postJson(jsonContent!!, requestCallback)
            } else {
                httpOp.getJson(requestCallback)
            }
        }
    }
}
