/*
 * Models a stored notification that also serves as a navigational list item. The id is the primary
 * key, so saving a notification whose id already exists replaces that row.
 */
package net.evdevik.cmsframework.realm

import com.fasterxml.jackson.annotation.JsonFilter

import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

import net.evdevik.cmsframework.api.ListResponseBean
import net.evdevik.cmsframework.api.SerializeRealmObjectField

@JsonFilter("beanFilter")
open class Notification : RealmObject(), ListResponseBean.NavigationalItem {

    @SerializeRealmObjectField
    @PrimaryKey
    override var id: Int = 0

    @SerializeRealmObjectField
    override var icon: Int = 0

    @SerializeRealmObjectField
    var time: Long = 0

    @SerializeRealmObjectField
    override var title: String = ""

    /**
     * Realm does not store the two ignored fields, so each object reports the fixed type and an
     * empty link.
     */
    @Ignore
    override var type: String = "Notification"

    @Ignore
    override var link: String = ""

    @SerializeRealmObjectField
    var read: Boolean = false

    @SerializeRealmObjectField
    var kind: String = ""

}
