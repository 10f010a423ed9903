/*
 * Requests the page whose id fills the endpoint, e.g. /page/2.
 */
package net.evdevik.cmsframework.api.page

import net.evdevik.cmsframework.api.RequestBean

class PageRequestBean(pageId: Int) : RequestBean() {

    override val _endPoint: String = "/page/$pageId"
}
