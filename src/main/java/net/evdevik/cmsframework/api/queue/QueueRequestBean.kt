/*
 * Posts to /queue with the indeterminate-while-loading setting turned off, sending a time value
 * that starts at 0.
 */
package net.evdevik.cmsframework.api.queue

import net.evdevik.cmsframework.api.RequestBean

class QueueRequestBean: RequestBean() {

    override val _showIndeterminateWhileLoading = false

    override val _endPoint = "/queue"
    override val _post = true

    var time = 0L

}
