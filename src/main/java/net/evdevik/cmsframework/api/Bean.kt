package net.evdevik.cmsframework.api

import com.fasterxml.jackson.annotation.JsonFilter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.PropertyWriter
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider
import io.realm.RealmObject
import io.realm.internal.RealmObjectProxy

@JsonFilter("beanFilter")
open class Bean {
    fun toJson(): String {
        val mapper = ObjectMapper().setFilterProvider(Bean.filterProvider)
        return mapper.writeValueAsString(this)
    }

    companion object {
        val filterProvider: SimpleFilterProvider = SimpleFilterProvider().addFilter("beanFilter", object: SimpleBeanPropertyFilter() {
            override fun serializeAsField(element: Any, generator: JsonGenerator, provider: SerializerProvider, writer: PropertyWriter) {
                var ignore: Boolean = false
                // element is the bean owning the property, so when that bean is a Realm object
                // every field is dropped unless marked SerializeRealmObjectField.
                val type = element::class.java
                val attrName = writer.name

                // ignore properties marked as private with a _ as well as the ones marked explicitly
                // to be ignored on remote calls ...
                if (attrName.startsWith("_") || writer.getAnnotation(IgnoreRequestBeanField::class.java) != null) {
                    // Checked first, so an underscore or IgnoreRequestBeanField drops the field
                    // even when SerializeRealmObjectField is present.
                    ignore = true
                }
                // ... ignore also realm objects (this assumes that they're only one-level deep, we should use a regex
                // (Class*)* to catch more levels) ...
                else if (RealmObject::class.java.isAssignableFrom(type) || RealmObjectProxy::class.java.isAssignableFrom(type)) {
                    // ... unless they're specifically declared to be serialized
                    ignore = writer.getAnnotation(SerializeRealmObjectField::class.java) == null
                }

                // let the parent decide
                if (!ignore) super.serializeAsField(element, generator, provider, writer)
            }
        })!!
    }
}
