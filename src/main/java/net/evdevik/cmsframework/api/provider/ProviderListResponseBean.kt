/*
 * Provider list response with categories, whose children are plain list items, plus a flag for
 * showing provider catalogs that defaults to false.
 */
package net.evdevik.cmsframework.api.provider

import net.evdevik.cmsframework.api.ListResponseBean
import net.evdevik.cmsframework.api.ListWithCategoriesResponseBean

class ProviderListResponseBean: ListWithCategoriesResponseBean<ProviderListResponseBean.Item>() {
    override var children = emptyList<Item>()

    var showProviderCatalogs = false

    /**
     * Adds no fields to the base list item.
     */
    class Item : ListResponseBean.Item() {
    }
}
