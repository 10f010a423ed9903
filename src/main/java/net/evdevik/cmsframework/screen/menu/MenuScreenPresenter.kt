package net.evdevik.cmsframework.screen.menu

import de.halfbit.tinybus.Subscribe

import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.api.ListResponseBean
import net.evdevik.cmsframework.bus.NotificationListChangeBusEvent
import net.evdevik.cmsframework.bus.RefreshMenuBusEvent
import net.evdevik.cmsframework.realm
import net.evdevik.cmsframework.realm.getNumberOfUnreadNotifications
import net.evdevik.cmsframework.realm.storedSync
import net.evdevik.cmsframework.screen.base.BaseListScreenPresenter
import net.evdevik.cmsframework.screen.home.HomeScreen
import net.evdevik.cmsframework.uiController
import net.evdevik.cmsframework.view.cmsimage.CmsImageView
import net.evdevik.cmsframework.view.itemlist.ItemView
import net.evdevik.cmsframework.view.toolbarbutton.STRING_ICON_NOTIFICATION

/**
 * Rows: first the notifications, leading back to the HomeScreen, then the stored sync's drawer
 * items. Any tap starts the detail stack anew.
 */
class MenuScreenPresenter(screen: MenuScreen) : BaseListScreenPresenter(screen) {

    companion object {
        private const val NOTIFICATIONS_POSITION = 0
    }

    private val notificationsItem = ListResponseBean.Item().apply {
        title = screen.context.getString(R.string.notifications)
    }

    /**
     * Nothing to fetch remotely; fillMenu reads the stored sync.
     */
    override fun doFetchBean() {}

    override fun screenDidResume() {
        super.screenDidResume()
        fillMenu()
    }

    private fun fillMenu() {
        val drawer = screen.context.realm.storedSync?.drawer ?: emptyList()
        listBeanDidFetch(MenuResponseBean(listOf(notificationsItem) + drawer))
    }

    /**
     * The notifications row shows the unread count as a badge, or the notification icon when none
     * is unread. The count is read each time the row is bound.
     */
    override fun itemSetUpForPosition(position: Int): (ItemView) -> Unit {
        val setUp = super.itemSetUpForPosition(position)
        if (position != NOTIFICATIONS_POSITION) return setUp
        return { view ->
            setUp(view)
            val unread = screen.context.realm.getNumberOfUnreadNotifications()
            if (unread > 0) {
                view.imageType = CmsImageView.Type.BADGE_ICON
                view.imageString = unread.toString()
            } else {
                view.imageType = CmsImageView.Type.STRING_ICON
                view.imageString = STRING_ICON_NOTIFICATION
            }
        }
    }

    override fun handleItemSelection(item: ListResponseBean.NavigationalItem): Boolean {
        if (item === notificationsItem) {
            screen.context.uiController.pushDetail(HomeScreen(screen.context), reset = true)
        } else {
            screen.context.uiController.resolveScreenAndPushDetail(item, reset = true)
        }
        return true
    }

    /**
     * A new sync (version or drawer change) rebuilds the rows.
     */
    @Subscribe fun onRefreshMenu(event: RefreshMenuBusEvent) {
        fillMenu()
    }

    /**
     * Only the notifications row is redrawn, once the list holds it.
     */
    @Subscribe fun onNotificationListChange(event: NotificationListChangeBusEvent) {
        if (screen.itemListView.adapter.itemCount > NOTIFICATIONS_POSITION)
            screen.itemListView.adapter.notifyItemChanged(NOTIFICATIONS_POSITION)
    }

    class MenuResponseBean(items: List<ListResponseBean.NavigationalItem>) : ListResponseBean<ListResponseBean.NavigationalItem>() {
        override var children: List<ListResponseBean.NavigationalItem> = items
    }
}
