/*
 * Sync response carrying a store URL, version, template tag, template text, cache directives and
 * drawer items, each defaulting to empty, zero or false.
 */
package net.evdevik.cmsframework.api.sync

import io.realm.annotations.Ignore

import net.evdevik.cmsframework.api.ListResponseBean
import net.evdevik.cmsframework.api.ResponseBean

class SyncResponseBean : ResponseBean() {
    var storeURL = ""
    var version = 0
    var tplTag = ""
    var tpl = ""
    /**
     * Realm's Ignore annotation keeps emptyCache and cache out of Realm persistence, though JSON
     * parsing still fills them.
     */
    @Ignore
    var emptyCache = false

    @Ignore
    var cache = emptyList<String>()

    var drawer = emptyList<Item>()

    class Item: ListResponseBean.Item()

}
