/*
 * Requests the categories of one wrapper: wrapperId 5 gives the endpoint "/categories/5".
 */
package net.evdevik.cmsframework.api.category

import net.evdevik.cmsframework.api.RequestBean

class CategoryListRequestBean(wrapperId : Int) : RequestBean() {
    override val _endPoint = "/categories/$wrapperId"
}
