/*
 * Adds categoryWrapper, default 0, to list responses of Item subclasses.
 */
package net.evdevik.cmsframework.api

abstract class ListWithCategoriesResponseBean<T : ListResponseBean.Item> : ListResponseBean<T>() {
    var categoryWrapper: Int = 0
}
