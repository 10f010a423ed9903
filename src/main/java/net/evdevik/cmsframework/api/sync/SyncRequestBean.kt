/*
 * Sync request posted to /sync with the indeterminate-while-loading setting off, carrying a
 * version, build and template tag that start at 0 and empty strings.
 */
package net.evdevik.cmsframework.api.sync

import net.evdevik.cmsframework.api.RequestBean

class SyncRequestBean: RequestBean() {
    override val _endPoint: String
    override val _showIndeterminateWhileLoading = false
    override val _post = true

    var version = 0
    var build = ""
    var tplTag = ""

    init{
        _endPoint = "/sync"
    }

}
