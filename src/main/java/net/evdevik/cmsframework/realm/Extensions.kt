/*
 * Keeps app settings as key–value Meta rows in Realm and offers bulk deletes. Token and build
 * version are stored as plain strings, while the sync response is stored as JSON and parsed back
 * with a Jackson mapper using the bean filter provider. Each writing function opens and commits
 * its own transaction, so none can be called inside a write already open on the same Realm.
 */
package net.evdevik.cmsframework.realm

import com.fasterxml.jackson.databind.ObjectMapper

import io.realm.Realm
import io.realm.RealmObject

import net.evdevik.cmsframework.api.Bean
import net.evdevik.cmsframework.api.sync.SyncResponseBean

fun Realm.getDeviceToken(): String {
    val meta: Meta? = where(Meta::class.java)
            .equalTo("key", Meta.DEVICE_TOKEN_KEY)
            .findFirst()
    // With no token row stored, this reads as an empty string.
    return if (meta != null) meta.value else ""
}

fun Realm.setDeviceToken(value: String) {
    val meta = Meta(Meta.DEVICE_TOKEN_KEY, value)
    beginTransaction()
    // The key is the primary key, so this overwrites the earlier row for that key rather than
    // adding a second one.
    copyToRealmOrUpdate(meta)
    commitTransaction()
}

fun Realm.getStoredSync(): SyncResponseBean? {
    val meta: Meta? = where(Meta::class.java)
            .equalTo("key", Meta.SYNC_BEAN)
            .findFirst()
    return if (meta != null) {
        val mapper = ObjectMapper().setFilterProvider(Bean.filterProvider)
        mapper.readValue<SyncResponseBean>(meta.value, SyncResponseBean::class.java)
    } else null
}

fun Realm.setStoredSync(value: SyncResponseBean?) {
    // A null value is skipped, so any earlier stored sync stays as it was.
    if (value != null) {
        val meta = Meta(Meta.SYNC_BEAN, value.toJson())
        beginTransaction()
        copyToRealmOrUpdate(meta)
        commitTransaction()
    }
}

/**
 * Property form of [getStoredSync] and [setStoredSync].
 */
var Realm.storedSync: SyncResponseBean? @JvmName("storedSync") get() = getStoredSync() @JvmName("storedSync") set(value) = setStoredSync(value)

fun Realm.getBuildVersion(): String {
    val meta: Meta? = where(Meta::class.java)
            .equalTo("key", Meta.BUILD_VERSION)
            .findFirst()
    return if (meta != null) meta.value else "0"
}

fun Realm.setBuildVersion(value: String) {
    val meta = Meta(Meta.BUILD_VERSION, value)
    beginTransaction()
    copyToRealmOrUpdate(meta)
    commitTransaction()
}

/**
 * Property form of [getBuildVersion] and [setBuildVersion].
 */
var Realm.buildVersion: String @JvmName("buildVersion") get() = getBuildVersion() @JvmName("buildVersion") set(value) = setBuildVersion(value)

private inline fun <reified T : RealmObject> Realm.arrayOfAll(clazz: Class<T>): Array<T> {
    return where(clazz).findAll().toTypedArray()
}

fun <T : RealmObject> Realm.removeAll(clazz: Class<T>) {
    beginTransaction()
    where(clazz).findAll().clear()
    commitTransaction()
}

// Deletes every object whose field matches none of the given values.
fun <T : RealmObject> Realm.removeAllWhereFieldNotEqual(clazz: Class<T>, field: String, values: List<String>) {
    var query = where(clazz)
    // The conditions are ANDed. With values a and b, a row whose field is c is deleted, while rows
    // with a or b stay. An empty list deletes every row.
    for(value in values) query = query.notEqualTo(field, value)
    val results = query.findAll()
    if(results!!.size > 0) {
        beginTransaction()
        results.clear()
        commitTransaction()
    }
}
