/*
 * Loads a single notification by the screen's beanId and marks it read in the local Realm store.
 * doFetchBean builds a NotificationRequestBean and sends it through HttpOperation, either as a GET
 * or as a gzip-compressed POST. NotificationJsonCallback parses the reply and then calls
 * responseCallback on the UI thread. A non-null reply goes to singleBeanDidFetch and then to
 * markAsRead, which updates the stored row and can post a list-change event.
 */
package net.evdevik.cmsframework.screen.notification

import com.fasterxml.jackson.databind.ObjectMapper
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import net.evdevik.cmsframework.api.Bean
import net.evdevik.cmsframework.api.HttpOperation
import net.evdevik.cmsframework.api.JsonUpdateUi
import net.evdevik.cmsframework.api.RequestBean
import net.evdevik.cmsframework.api.ResponseBean
import net.evdevik.cmsframework.api.ResponseStatus
import net.evdevik.cmsframework.api.notification.NotificationRequestBean
import net.evdevik.cmsframework.api.notification.NotificationResponseBean
import net.evdevik.cmsframework.bus.NotificationListChangeBusEvent
import net.evdevik.cmsframework.getBus
import net.evdevik.cmsframework.getEnvironment
import net.evdevik.cmsframework.getRealm
import net.evdevik.cmsframework.realm.Notification
import net.evdevik.cmsframework.screen.base.BaseScreenPresenter
import net.evdevik.cmsframework.util.html.HtmlText

class NotificationScreenPresenter(screen: NotificationScreen) : BaseScreenPresenter(screen) {

    /**
     * True only when the fetched notification's kind is exactly "Video". It is set again on every
     * successful fetch.
     */
    override var bodyContainsCard : Boolean = false

    override fun doFetchBean() {
        val notificationId = screen.beanId
        val context = screen.context
        val requestBean : RequestBean = NotificationRequestBean(notificationId)
        // The status is ignored and only a non-null response does anything, so RESPONSE_ERROR and
        // REQUEST_ERROR leave the screen to jsonUpdateUi alone.
        val responseCallback : (ResponseStatus, ResponseBean?) -> Unit = {status, response ->
            response?.let {
                val responseBean = response as NotificationResponseBean
                this.bodyContainsCard = responseBean.kind == "Video"
                singleBeanDidFetch(responseBean)
                markAsRead(notificationId)
            }
        }

        val operation = HttpOperation(context.getEnvironment().endPointPrefix + requestBean._endPoint)
        val jsonUpdateUi = JsonUpdateUi(context, requestBean)
        // The same mapper, with Bean's filter provider, serializes the request and is later handed
        // to the callback to parse the reply.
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

        // body is assigned as the last step of the try, so an exception leaves it null. This means
        // the else branch is reached only for a POST whose serialization or compression threw, and
        // body!! below is non-null. A GET always takes this branch with body still null.
        if(!error || !requestBean._post || body != null) {
            NotificationJsonCallback(context, objectMapper, jsonUpdateUi, responseCallback).let {
                // JsonUpdateUi gets true as its first argument here. The callback later passes
                // false as the first argument, whatever the outcome.
                jsonUpdateUi.invoke(true, false)
                if (requestBean._post) {
                    operation.postJson(body!!, it)
                } else {
                    operation.getJson(it)
                }
            }
        } else {
            jsonUpdateUi.invoke(false, true)
            responseCallback(ResponseStatus.REQUEST_ERROR, null)
        }
    }

    override fun fillBodyHtmlText() {
        val notificationBean = bean as NotificationResponseBean
        val context = screen.context

        bodyHtmlText = HtmlText(context, notificationBean.title, notificationBean.content, notificationBean.script)
    }

    private fun markAsRead(notificationId: Int) {
        val r = screen.context.getRealm()
        r.beginTransaction()
        val beanNotification = bean as NotificationResponseBean
        val storedNotification = r.where(Notification::class.java).equalTo("id", notificationId).findFirst()
        storedNotification.title = beanNotification.title
        storedNotification.icon = beanNotification.icon
        // The bus event is posted only on the change from unread to read, so opening an already
        // read notification posts nothing.
        if(!storedNotification.read) {
            screen.context.getBus().post(NotificationListChangeBusEvent())
        }
        storedNotification.read = true
        r.copyToRealmOrUpdate(storedNotification)
        r.commitTransaction()
    }
}
