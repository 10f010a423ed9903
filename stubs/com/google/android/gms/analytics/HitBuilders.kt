// Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry serves: only the members this project calls.
package com.google.android.gms.analytics

object HitBuilders {

    class ScreenViewBuilder {
        fun build(): Map<String, String> = mapOf("&t" to "screenview")
    }

    class EventBuilder {
        private val params = linkedMapOf("&t" to "event")

        fun setCategory(category: String): EventBuilder = apply { params["&ec"] = category }

        fun setAction(action: String): EventBuilder = apply { params["&ea"] = action }

        fun setLabel(label: String): EventBuilder = apply { params["&el"] = label }

        fun build(): Map<String, String> = LinkedHashMap(params)
    }
}
