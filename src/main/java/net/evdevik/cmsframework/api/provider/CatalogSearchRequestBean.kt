/*
 * Base catalog search request: posts the query to /catalog/search2, and subclasses inherit that
 * endpoint while adding fields.
 */
package net.evdevik.cmsframework.api.provider

import net.evdevik.cmsframework.api.RequestBean

open class CatalogSearchRequestBean(val query: String): RequestBean() {
    override val _endPoint: String get() = "/catalog/search2"
    override val _post = true
}
