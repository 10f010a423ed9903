/*
 * Defines the Realm row for key–value settings with the key as primary key; the companion holds
 * the three key names the extensions use.
 */
package net.evdevik.cmsframework.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Meta() : RealmObject() {
    @PrimaryKey
    var key: String = ""
    var value: String = ""

    constructor(key: String, value: String) : this() {
        this.key = key
        this.value = value
    }

    companion object {
        val DEVICE_TOKEN_KEY: String = "deviceToken"
        val SYNC_BEAN: String = "syncBean"
        val BUILD_VERSION: String = "buildVersion"
    }
}
