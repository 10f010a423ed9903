/*
 * Checks that RequestBean.toJson leaves out the underscore-prefixed endpoint and the field marked
 * IgnoreRequestBeanField.
 */
package net.evdevik.cmsframework.api

import com.fasterxml.jackson.databind.ObjectMapper
import net.evdevik.cmsframework.realm.Notification
import org.junit.Assert.assertEquals
import org.junit.Test

class BeanTest {

    class Request : RequestBean() {
        override val _endPoint = "/me"
        @IgnoreRequestBeanField val secret = "s"
        val query = "chair"
        val notification = Notification().apply { id = 5; title = "Hi"; link = "tel:1" }
    }

    @Test
    fun toJsonDropsUnderscoreAndIgnoredFieldsAndTheRealmFieldsNotMarkedToSerialize() {
        // Both sides are parsed to trees, so key order does not matter; the nested Notification
        // keeps default icon, time, read and kind but drops link.
        assertEquals(ObjectMapper().readTree("""{"query":"chair",
            "notification":{"id":5,"icon":0,"time":0,"title":"Hi","read":false,"kind":""}}"""),
            ObjectMapper().readTree(Request().toJson()))
    }
}
