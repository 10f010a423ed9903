/*
 * Queue response whose JSON "data" array is read into the inherited children list as Notification
 * records, staying empty when absent.
 */
package net.evdevik.cmsframework.api.queue

import com.fasterxml.jackson.annotation.JsonProperty

import net.evdevik.cmsframework.api.ListResponseBean
import net.evdevik.cmsframework.realm.Notification

class QueueResponseBean : ListResponseBean<Notification>() {

    @JsonProperty("data")
    override var children = emptyList<Notification>()

}
