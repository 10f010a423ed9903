/*
 * Contract an Application implements so components can obtain its Realm through getRealm.
 */
package net.evdevik.cmsframework

import io.realm.Realm

interface RealmProvider {
    val providedRealm: Realm
}
