/*
 * Base for list responses whose subclasses supply children. Item is a default NavigationalItem
 * that maps the JSON key "class" to type. It ignores unknown keys and defaults to 0 or empty
 * strings.
 */
package net.evdevik.cmsframework.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

abstract class ListResponseBean<T : ListResponseBean.NavigationalItem> : SingleResponseBean() {
    abstract var children: List<T>

    interface NavigationalItem {
        var id: Int
        var type: String
        var title: String
        var link: String
        var icon: Int
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    open class Item : NavigationalItem {
        override var id: Int = 0
        @JsonProperty("class") override var type: String = ""
        override var title: String = ""
        override var link: String = ""
        override var icon: Int = 0
    }
}
