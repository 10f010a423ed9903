/*
 * Requests a single item by id: 12 gives "/item/12".
 */
package net.evdevik.cmsframework.api.list

import net.evdevik.cmsframework.api.RequestBean

class ItemRequestBean(itemId : Int) : RequestBean() {
    override val _endPoint = "/item/$itemId"
}
