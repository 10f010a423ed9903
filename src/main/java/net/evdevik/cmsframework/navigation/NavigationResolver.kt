package net.evdevik.cmsframework.navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.api.ListResponseBean
import net.evdevik.cmsframework.api.poi.POIListResponseBean
import net.evdevik.cmsframework.api.provider.PDFItem
import net.evdevik.cmsframework.getTracer
import net.evdevik.cmsframework.realm.Notification
import net.evdevik.cmsframework.screen._Screen
import net.evdevik.cmsframework.screen.list.ItemListScreen
import net.evdevik.cmsframework.screen.list.ItemScreen
import net.evdevik.cmsframework.screen.map.MapScreen
import net.evdevik.cmsframework.screen.node.NodeScreen
import net.evdevik.cmsframework.screen.notification.FlyerNotificationScreen
import net.evdevik.cmsframework.screen.notification.NotificationScreen
import net.evdevik.cmsframework.screen.page.PageScreen
import net.evdevik.cmsframework.screen.pdf.PDFScreen
import net.evdevik.cmsframework.screen.poilist.POIListScreen
import net.evdevik.cmsframework.screen.poilist.POIScreen
import net.evdevik.cmsframework.screen.provider.ProviderDetailScreen
import net.evdevik.cmsframework.screen.provider.ProviderListScreen
import net.evdevik.cmsframework.util.logging.Perkins
import net.evdevik.cmsframework.util.time.afterShortDelayOnUI

class NavigationResolver {
    /**
     * Returns null both when the item has a link, which is opened as a side effect, and when the
     * type is unknown, so the result alone does not tell those two cases apart.
     */
    fun resolve(context: Context, navigationalItem: ListResponseBean.NavigationalItem): _Screen? {
        var screen: _Screen? = null

        if(navigationalItem.link != ""){
            resolveLink(context, navigationalItem.link)
        }
        else if(navigationalItem.type == "Node"){
            screen = NodeScreen(context, navigationalItem.id)
        }
        else if(navigationalItem.type == "Page"){
            screen = PageScreen(context, navigationalItem.id)
        }
        else if(navigationalItem.type == "ItemList"){
            screen = ItemListScreen(context, navigationalItem.id)
        }
        else if(navigationalItem.type == "Item"){
            screen = ItemScreen(context, navigationalItem.id)
        }
        else if(navigationalItem.type == "POIList"){
            screen = POIListScreen(context, navigationalItem.id)
        }
        else if(navigationalItem.type == "POI"){
            // The cast throws ClassCastException if a POI-typed item is not a
            // POIListResponseBean.Item. When it succeeds, it smart-casts the item so that its
            // priority can be passed on.
            navigationalItem as POIListResponseBean.Item
            screen = POIScreen(context, navigationalItem.id, navigationalItem.priority)
        } else if(navigationalItem.type == "Catalog") {
            screen = ProviderListScreen(context, navigationalItem.id)
        } else if(navigationalItem.type == "CatalogBrand" || navigationalItem.type == "AppProvider") {
            screen = ProviderDetailScreen(context, navigationalItem.id)
        } else if(navigationalItem is PDFItem) {
            screen = PDFScreen(context, navigationalItem)
        } else if(navigationalItem.type == "Map") {
            screen = MapScreen(context, navigationalItem.id)
        } else if(navigationalItem.type == "Notification") {
            navigationalItem as Notification
            // Only the kind Flyer gets the flyer screen; every other kind, including an empty one,
            // falls back to NotificationScreen.
            screen = when (navigationalItem.kind) {
                "Flyer" -> { FlyerNotificationScreen(context, navigationalItem.id) }
                else -> { NotificationScreen(context, navigationalItem.id) }
            }
        } else {
            Perkins.WARN.log("Screen for ${navigationalItem.type} type needs app update.")
        }

        return screen
    }

    fun resolveLink(context: Context, link: String) {
        // Uri.parse does not validate its input. A string with no scheme gives a null scheme,
        // which reaches the else branch and is reported as a ResolutionError.
        var uri = Uri.parse(link)

        try {
            uri = when (uri.scheme) {
                    "mailto", "tel", "http", "https" -> uri
                    // "link://<network>/<path>" is a shorthand for a social network profile
                    "link" ->  {
                        when (uri.host) {
                            "facebook" -> Uri.parse("https://www.facebook.com${uri.path}")
                            "twitter" -> Uri.parse("https://twitter.com${uri.path}")
                            "youtube" -> Uri.parse("https://www.youtube.com/channel${uri.path}")
                            "linkedin" -> Uri.parse("https://www.linkedin.com/#company${uri.path}")
                            else -> throw ResolutionError(uri)
                        }
                    }
                    else -> throw ResolutionError(uri)
                }

            afterShortDelayOnUI {
                context.getTracer().link(uri.toString())

                // mailto builds a send intent, tel opens the dialer without placing a call, and
                // every other accepted scheme (http or https, after any rewriting) is viewed.
                val action = when(uri.scheme) {
                    "mailto" -> Intent.ACTION_SEND
                    "tel" -> Intent.ACTION_DIAL
                    else -> Intent.ACTION_VIEW
                }
                val navigate = Intent(action, uri)

                if(uri.scheme == "mailto") {
                    navigate.type = "message/rfc822"
                    val uriAsString = uri.toString()
                    navigate.putExtra(Intent.EXTRA_EMAIL, arrayOf(uriAsString.substring("mailto:".length, uriAsString.length)))
                    context.startActivity(Intent.createChooser(navigate, context.getString(R.string.choose_mail)))
                }
                else {
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the intent; that is logged, as an unknown scheme is.
                    try {
                        context.startActivity(navigate)
                    } catch (exception: ActivityNotFoundException) {
                        Perkins.WARN.log(exception.message.toString())
                    }
                }

            }
        } catch (exception: ResolutionError) {
            Perkins.WARN.log(exception.message.toString())
        }
    }

    /**
     * Carries the rejected URI in its message, which resolveLink logs as a warning.
     */
    private class ResolutionError(uri: Uri) : Exception("Scheme resolution for $uri did fail.")
}
