/*
 * Requests a provider list for an id, built into the path, so 3 gives /providers/3.
 */
package net.evdevik.cmsframework.api.provider

import net.evdevik.cmsframework.api.RequestBean

class ProviderListRequestBean(id: Int): RequestBean() {
    override val _endPoint: String

    init{
        _endPoint = "/providers/$id"
    }

}
