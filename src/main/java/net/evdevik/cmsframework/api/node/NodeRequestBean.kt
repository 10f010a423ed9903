/*
 * Requests the node whose id fills the endpoint, e.g. /node/3.
 */
package net.evdevik.cmsframework.api.node

import net.evdevik.cmsframework.api.RequestBean

class NodeRequestBean(id: Int) : RequestBean() {

    override val _endPoint: String = "/node/$id"
}
