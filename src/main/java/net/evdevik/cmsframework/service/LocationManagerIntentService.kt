package net.evdevik.cmsframework.service

import android.location.Location

import com.fasterxml.jackson.databind.ObjectMapper

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

import net.evdevik.cmsframework.getEnvironment
import net.evdevik.cmsframework.provideGoogleApiClient
import net.evdevik.cmsframework.api.Bean
import net.evdevik.cmsframework.api.HttpOperation
import net.evdevik.cmsframework.api.ResponseStatus
import net.evdevik.cmsframework.api.jsonUpdateUi
import net.evdevik.cmsframework.api.me.MeLocRequestBean
import net.evdevik.cmsframework.api.me.MeResponseBean
import net.evdevik.cmsframework.util.logging.Perkins

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread

class LocationManagerIntentService()
    : ManagerIntentService("LocationManager") {

    override val receiverClass = AlarmReceiver::class.java

    /**
     * Runs on a background thread. Every branch of the callback must end in endWork or repeatWork,
     * because onHandleIntent stays blocked until one of them releases the semaphore.
     */
    override fun doWork() {
        doAsync {
            provideGoogleApiClient()
                .fetchLastKnownLocation { ready, location ->
                    if (!ready)
                        // The location client is not ready yet, so retry later by alarm. A null
                        // location means there is nothing to send, so work ends without a retry.
                        repeatWork()
                    else if (location != null)
                        sendLastKnownLocation(location)
                    else
                        endWork()
                }
        }
    }
    
    fun sendLastKnownLocation(location: Location) {
        val requestBean = MeLocRequestBean(location)

        val requestCompleted = { status: ResponseStatus, bean: MeResponseBean? ->
            when (status) {
                // A successful status with no parsed bean is still retried.
                ResponseStatus.SUCCESS -> when (bean) {
                    null -> repeatWork()
                    else -> endWork()
                }
                else -> repeatWork()
            }
        }

        val operation = HttpOperation(getEnvironment().endPointPrefix + requestBean._endPoint)
        val updateUi = jsonUpdateUi(this, requestBean)

        // request data
        val mapper = ObjectMapper().setFilterProvider(Bean.filterProvider)
        var gzippedBody: ByteArray? = null
        var error = false
        try {
            if (requestBean._post) {
                val body = mapper.writeValueAsString(requestBean)
                val os = ByteArrayOutputStream()
                val gos = GZIPOutputStream(os)
                gos.write(body.toByteArray())
                gos.flush()
                // Closing the gzip stream writes its trailer. os must be read after this or the
                // body is cut short.
                gos.close()
                os.close()
                gzippedBody = os.toByteArray()
            }
        } catch (e: Exception) {
            error = true
        } finally {
            // Serializing or compressing a POST body failed. Report a request error and skip the
            // call; the return leaves sendLastKnownLocation.
            if (error && requestBean._post && gzippedBody == null) {
                updateUi(false, true)
                requestCompleted(ResponseStatus.REQUEST_ERROR, null)
                return
            }
        }

        // call response
        val response = { body: String? ->
            var responseBean: MeResponseBean? = null
            try {
                // A parse failure leaves the bean null, which is reported as RESPONSE_ERROR and
                // retried.
                responseBean = mapper.readValue(body, MeResponseBean::class.java)
            } catch (e: Exception) {
                Perkins.WARN.log(e.toString())
            }

            val bean = responseBean
            runOnUiThread {
                if (bean != null) {
                    updateUi(false, false)
                    requestCompleted(ResponseStatus.SUCCESS, bean)
                } else {
                    updateUi(false, true)
                    requestCompleted(ResponseStatus.RESPONSE_ERROR, bean)
                }
            }
        }

        // Marks the request as started. Every completion path calls updateUi again with false as
        // the first argument.
        updateUi(true, false)

        if (requestBean._post)
            // gzippedBody is non-null here, since a POST whose preparation failed has already
            // returned.
            operation.postJson(gzippedBody!!, response)
        else
            operation.getJson(response)
    }

    class AlarmReceiver() : BaseAlarmReceiver() {
        override val serviceClass = LocationManagerIntentService::class.java
    }
}
