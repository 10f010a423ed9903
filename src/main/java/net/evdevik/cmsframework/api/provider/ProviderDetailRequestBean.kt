/*
 * Requests one provider's details, with the id fixed into the path, so 7 gives /provider/7.
 */
package net.evdevik.cmsframework.api.provider

import net.evdevik.cmsframework.api.RequestBean

class ProviderDetailRequestBean(id: Int): RequestBean() {
    override val _endPoint: String

    init {
        _endPoint = "/provider/$id"
    }
}
