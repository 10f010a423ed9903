/*
 * Posts a push device token, held in push, to /me with no indeterminate loading indicator.
 */
package net.evdevik.cmsframework.api.me

import net.evdevik.cmsframework.api.RequestBean

class MePushRequestBean(deviceToken: String) : RequestBean() {

    override val _showIndeterminateWhileLoading: Boolean
        get() = false
    override val _post: Boolean
        get() = true

    override val _endPoint: String = "/me"

    val push = deviceToken
}
