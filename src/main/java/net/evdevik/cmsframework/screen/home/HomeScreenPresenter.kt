/*
 * Shows notifications stored in Realm as a list, newest first, instead of fetching them from the
 * network, so doFetchBean does nothing. fillNotifications loads every Notification, sorts them by
 * time descending, wraps them in WrapperResponseBean and hands them to listBeanDidFetch. The list
 * is loaded on resume while no item has been tapped, and again on each
 * NotificationListChangeBusEvent. After a tap, resume only refreshes that row, so its accessory is
 * recomputed from its read flag.
 */
package net.evdevik.cmsframework.screen.home

import de.halfbit.tinybus.Subscribe

import io.realm.RealmResults

import net.evdevik.cmsframework.realm
import net.evdevik.cmsframework.style
import net.evdevik.cmsframework.api.ListResponseBean
import net.evdevik.cmsframework.bus.NotificationListChangeBusEvent
import net.evdevik.cmsframework.realm.Notification
import net.evdevik.cmsframework.screen.base.BaseListScreenPresenter
import net.evdevik.cmsframework.view.cmsimage.CmsImageView
import net.evdevik.cmsframework.view.itemlist.ItemView

import org.jetbrains.anko.dip

class HomeScreenPresenter(screen: HomeScreen) : BaseListScreenPresenter(screen) {
    var data : List<Notification> = listOf()
    /**
     * -1 means no item tapped yet. It is never reset, so after the first tap, resumes no longer
     * reload the whole list.
     */
    private var lastSelectedPosition: Int = -1
    override val itemImageType: CmsImageView.Type = CmsImageView.Type.THUMB

    override fun doFetchBean() {}

    /**
     * Unread notifications get a bullet. Read ones and positions past the end of data get a
     * disclosure; for example, with 3 items, position 3 gets DISCLOSURE.
     */
    override fun accessoryTypeForPosition(position: Int)
        = if (position < data.size && !data[position].read)
                ItemView.AccessoryType.BULLET
            else
                ItemView.AccessoryType.DISCLOSURE

    override fun screenDidLoad() {
        super.screenDidLoad()
        screen.itemListView.clipToPadding = true
        // Top padding is the style's vertical padding plus 5, converted from dip to pixels.
        screen.itemListView.setPadding(0, screen.context.dip(screen.context.style.dipVerticalPadding + 5), 0, 0)
    }

    override fun screenDidResume() {
        super.screenDidResume()
        if (lastSelectedPosition >= 0)
            screen.itemListView.adapter.notifyItemChanged(lastSelectedPosition)
        else
            fillNotifications()
    }

    private fun fillNotifications() {
        val results : RealmResults<Notification> = screen.context.realm.where(Notification::class.java).findAll()
        // newest first
        results.sort("time", false)
        data = results.toList()

        listBeanDidFetch(WrapperResponseBean(data))
    }

    override fun itemOnClick(position: Int): Boolean {
        // Recorded before the base handling so screenDidResume can refresh just this row.
        lastSelectedPosition = position
        return super.itemOnClick(position)
    }

    /**
     * Reloads the list from Realm whenever this event arrives, regardless of lastSelectedPosition.
     */
    @Subscribe fun onNotificationListChange(event: NotificationListChangeBusEvent) {
        fillNotifications()
    }

    // we need to wrap the children of type Notification to List<Notification> for being of type ListResponseBean<Notification>
    class WrapperResponseBean(notifications: List<Notification>) : ListResponseBean<Notification>() {
        override var children : List<Notification> = notifications
    }
}
