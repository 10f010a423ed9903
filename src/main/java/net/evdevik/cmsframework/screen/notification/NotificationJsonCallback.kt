/*
 * Turns a JSON reply into a NotificationResponseBean and reports the result on the UI thread.
 * Parsing runs on whatever thread invokes this. Any exception is logged at warning level and
 * leaves the bean null. On the UI thread, updateUi is always called before callback: with SUCCESS
 * and the bean when parsing worked, otherwise with RESPONSE_ERROR and null.
 */
package net.evdevik.cmsframework.screen.notification

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import net.evdevik.cmsframework.api.ResponseBean
import net.evdevik.cmsframework.api.ResponseStatus
import net.evdevik.cmsframework.api.notification.NotificationResponseBean
import net.evdevik.cmsframework.util.logging.Perkins
import org.jetbrains.anko.runOnUiThread

class NotificationJsonCallback(private val context: Context, private val mapper: ObjectMapper, private val updateUi : (Boolean, Boolean) -> Unit, private val callback: (ResponseStatus, ResponseBean?) -> Unit) : (String?) -> Unit {

    override fun invoke(json: String?) {
        var responseBean : ResponseBean? = null
        try {
            responseBean = mapper.readValue(json, NotificationResponseBean::class.java)
        } catch (ex : Exception) {
            Perkins.WARN.log(ex.toString())
        }

        context.runOnUiThread {
            if(responseBean != null) {
                updateUi(false, false)
                callback(ResponseStatus.SUCCESS, responseBean)
            } else {
                updateUi(false, true)
                callback(ResponseStatus.RESPONSE_ERROR, null)
            }
        }
    }
}
