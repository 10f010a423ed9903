/*
 * Holds a node's child items, which add nothing to ListResponseBean.Item.
 */
package net.evdevik.cmsframework.api.node

import net.evdevik.cmsframework.api.ListResponseBean

class NodeResponseBean : ListResponseBean<NodeResponseBean.Item>() {

    override var children: List<Item> = emptyList()

    class Item : ListResponseBean.Item()
}
