/*
 * Posts a provider list request with category ids joined by commas into the path: id 3 with [1, 4]
 * gives /providers/3/1,4.
 */
package net.evdevik.cmsframework.api.provider

import net.evdevik.cmsframework.api.RequestBean

class ProviderListWithFiltersRequestBean(id: Int, categories: List<Int>): RequestBean() {
    override val _endPoint: String
    override val _post = true

    init{
        _endPoint = "/providers/$id/${categories.joinToString(",")}"
    }

}
