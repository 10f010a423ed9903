/*
 * Posts the device's latitude and longitude to /me, with no indeterminate loading indicator.
 */
package net.evdevik.cmsframework.api.me

import android.location.Location

import net.evdevik.cmsframework.api.RequestBean

class MeLocRequestBean(location: Location) : RequestBean() {

    override val _showIndeterminateWhileLoading: Boolean
        get() = false
    override val _post: Boolean
        get() = true

    override val _endPoint: String = "/me"

    val loc: Loc = Loc(location)

    /**
     * Copies the coordinates once at construction, so later Location changes are not seen.
     */
    class Loc(location: Location) {
        val lat = location.latitude
        val lng = location.longitude
    }
}
