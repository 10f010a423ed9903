/*
 * Filters an item list by categories: id 4 with [1, 2] gives "/item_list/4/1,2".
 */
package net.evdevik.cmsframework.api.list

class ItemListWithFiltersRequestBean(id : Int, categories : List<Int>) : ItemListRequestBean(id) {
    override val _endPoint = "/item_list/$id/${categories.joinToString(",")}"
}
