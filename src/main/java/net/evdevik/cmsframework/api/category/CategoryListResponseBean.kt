/*
 * Category list response whose children are narrowed to the nested Item type.
 */
package net.evdevik.cmsframework.api.category

import net.evdevik.cmsframework.api.ListResponseBean
import net.evdevik.cmsframework.api.ListWithCategoriesResponseBean

class CategoryListResponseBean : ListWithCategoriesResponseBean<CategoryListResponseBean.Item>() {
    open class Item : ListResponseBean.Item()

    /**
     * Starts as an empty list, so it is never null before it is filled.
     */
    override var children : List<Item> = listOf()
}
