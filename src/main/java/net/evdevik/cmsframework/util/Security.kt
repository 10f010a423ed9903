package net.evdevik.cmsframework.util

import android.util.Base64

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object Security {

    private const val HMAC_SHA1 = "HmacSHA1"

    /**
     * HMAC-SHA1 of data keyed by secret, both as UTF-8, given as Base64 text on one line. The text
     * may hold "/", so callers putting it in a URL path replace it.
     */
    fun sha1(data: String, secret: String): String {
        val mac = Mac.getInstance(HMAC_SHA1)
        mac.init(SecretKeySpec(secret.toByteArray(Charsets.UTF_8), HMAC_SHA1))
        return Base64.encodeToString(mac.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
