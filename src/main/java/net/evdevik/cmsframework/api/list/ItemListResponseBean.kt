/*
 * Item list response whose children are narrowed to the nested open Item, which subclasses may
 * extend.
 */
package net.evdevik.cmsframework.api.list

import net.evdevik.cmsframework.api.ListResponseBean
import net.evdevik.cmsframework.api.ListWithCategoriesResponseBean

open class ItemListResponseBean : ListWithCategoriesResponseBean<ItemListResponseBean.Item>() {
    open class Item : ListResponseBean.Item()

    /**
     * Starts empty rather than null.
     */
    override var children : List<Item> = listOf()
}
