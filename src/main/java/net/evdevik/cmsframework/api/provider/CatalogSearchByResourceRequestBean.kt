/*
 * Narrows a catalog search to one resource by adding its id as an extra request field.
 */
package net.evdevik.cmsframework.api.provider

class CatalogSearchByResourceRequestBean(query: String, resourceId: Int): CatalogSearchRequestBean(query) {

    var resource = resourceId

}
