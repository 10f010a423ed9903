/*
 * Requests the item list with the given id: 9 gives "/item_list/9".
 */
package net.evdevik.cmsframework.api.list

import net.evdevik.cmsframework.api.RequestBean

open class ItemListRequestBean(id : Int) : RequestBean() {
    override val _endPoint = "/item_list/$id"
}
